/*
 * Progress dialog for song synthesis: it shows a status text and a percentage, and closes itself
 * when updateProgress reaches 100 while shown.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.os.Bundle;

public class SingingSynthesisView extends CommonLoadView {

    public SingingSynthesisView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipText.setText("正在合成...");
    }

    public void showStatus(String status){
        tipText.setText(status);
    }
    public void updateProgress(int progress){
        progressView.setProgress(progress);
        progressView.setText(progress + "%");
        // Values other than exactly 100 only update the view.
        if(isShowing()&&progress==100){
            dismiss();
        }
    }

}
