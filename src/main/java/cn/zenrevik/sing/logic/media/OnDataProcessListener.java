/*
 * Callback that receives each PCM block of recording or playback before the block is used.
 */
package cn.zenrevik.sing.logic.media;

/**
 * 音频数据处理事件：录音或播放的每块PCM数据在使用前交给监听者，监听者可以原地修改。
 */
public interface OnDataProcessListener {
	void onDataProcess(byte[] data);
}
