/*
 * Defines the Intent action strings that player controls and MediaPlayerService use to talk by
 * broadcast, plus one shared static flag. The service registers a receiver for control actions
 * such as PLAY, PAUSE, SEEK and JUMP, and it sends UPDATE, PLAY_START, PLAY_END and PLAY_ERROR
 * itself.
 */
package com.qc.singing.player;

public class Constant {
	/**
	 * The service treats PLAY as a toggle: when stopped it starts the current song, when paused it
	 * resumes, and when playing it pauses.
	 */
	public static final String ACTION_PLAY = "com.qc.singing.player.action.PLAY";
	public static final String ACTION_NET_PLAY = "com.qc.singing.player.action.NET_PLAY";
	public static final String ACTION_PAUSE = "com.qc.singing.player.action.PAUSE";
	public static final String ACTION_STOP = "com.qc.singing.player.action.STOP";
	/**
	 * SEEK carries an int extra "seekcurr", read as a percentage of the track's duration.
	 */
	public static final String ACTION_SEEK = "com.qc.singing.player.action.SEEK";
	public static final String ACTION_RELEASE = "com.qc.singing.player.action.RELEASE";
	public static final String ACTION_PREVIOUS = "com.qc.singing.player.action.PREVIOUS";
	public static final String ACTION_NEXT = "com.qc.singing.player.action.NEXT";
	/**
	 * JUMP carries the extras "position" (playlist index) and "is_break_next" (stop after this
	 * song instead of advancing).
	 */
	public static final String ACTION_JUMP = "com.qc.singing.player.action.JUMP";
	public static final String ACTION_JUMP_OTHER = "com.qc.singing.player.action.JUMP_OTHER";
	public static final String ACTION_FIND = "com.qc.singing.player.action.FIND";
	/**
	 * UPDATE carries "status" and "music", plus either "position" and "totalms" or "isnet".
	 */
	public static final String ACTION_UPDATE = "com.qc.singing.player.action.UPDATE";
	public static final String ACTION_UPDATE_ALL = "com.qc.singing.player.action.UPDATE_ALL";
	public static final String ACTION_UPDATE_TIME = "com.qc.singing.player.action.UPDATE_TIME";
	public static final String ACTION_UPDATE_LRC = "com.qc.singing.player.action.UPDATE_LRC";
	public static final String ACTION_SERVICE_STOPPED = "com.qc.singing.player.action.SERVICESTOPED";
	public static final String ACTION_LIST_CHANGED = "com.qc.singing.player.action.LISTCHANGED";
	public static final String ACTION_DISS_DIALOG = "com.qc.singing.player.action.DISSDIALOG";
	public static final String ACTION_PLAY_MODE = "com.qc.singing.player.action.PALY_MODE";
	public static final String ACTION_START_THREAD = "com.qc.singing.player.action.STAR_THREA";
	public static final String ACTION_LRC = "com.qc.singing.player.action.lrc";
	public static final String ACTION_STOP_NOTIFY = "com.qc.singing.player.action.STOP_NOTIFY";
	public static final String ACTION_PLAY_START = "com.qc.singing.player.action.PLAY_START";
	public static final String ACTION_PLAY_END = "com.qc.singing.player.action.PLAY_END";
	public static final String ACTION_PLAY_ERROR = "com.qc.singing.player.action.PLAY_ERROR";

	public static boolean isActive = false;
}
