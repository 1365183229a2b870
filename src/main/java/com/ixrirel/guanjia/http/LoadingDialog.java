/*
 * Dialog with no title and a transparent background whose only content is an image spun about its
 * own centre. Its view is built in onCreate, which runs inside the first super.show(), so show()
 * creates the view before startAnimation uses it; show starts an endless rotation and dismiss
 * clears it.
 */
package com.ixrirel.guanjia.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrirel.guanjia.R;

public class LoadingDialog extends Dialog {

    private RotateAnimation rotateAnimation;

    private ImageView loadingImage;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 背景不填充
        // Android requires window features to be requested before setContentView adds content, so
        // this must stay ahead of the layout code below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去掉对话框标题

        RelativeLayout layout = new RelativeLayout(getContext());
        loadingImage = new ImageView(getContext());
        loadingImage.setBackgroundResource(R.drawable.request_waiting);
        layout.addView(loadingImage);
        setContentView(layout);
        rotateAnimation = new RotateAnimation(0,
                360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

    }

    public void startAnimation() {
        // One full turn takes 1200 ms, repeated without end at constant speed.
        rotateAnimation.setDuration(1 * 1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    public void stopAnimation() {
        // Guards against dismiss being called before onCreate has built the image view.
        if(loadingImage != null){
            loadingImage.clearAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimation();
    }

    @Override
    public void show() {
        super.show();
        startAnimation();
    }

}
