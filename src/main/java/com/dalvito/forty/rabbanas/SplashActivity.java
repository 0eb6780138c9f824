/*
 * Shows a full-screen splash: the logo starts at zero scale, grows to full size with an overshoot,
 * and the dashboard opens afterwards. Timing from setupOptionalViews: a 400 ms post delay, a 200
 * ms start delay, the 1000 ms animation, then a 1000 ms Timer delay, about 2600 ms in all before
 * DashboardActivity starts and the splash finishes.
 */
package com.dalvito.forty.rabbanas;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalvito.forty.rabbanas.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    private AppCompatImageView logoImage;

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void initViews() {
        logoImage = findViewById(R.id.ivSplashImage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setupOptionalViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        logoImage.setScaleX(0.0f);
        logoImage.setScaleY(0.0f);
        // The no-argument Handler posts to the looper of the thread that calls setupOptionalViews,
        // so animateLogo runs there after 400 ms.
        new Handler().postDelayed(this::animateLogo, 400);
    }

    @Override
    public void onBackPressed() {
    }

    private void animateLogo() {
        logoImage.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator())
                .setStartDelay(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                                startActivity(intent);
                                finish();
                                // The timer has no other task, so its thread ends here.
                                timer.cancel();
                            }
                        };
                        // run executes on the Timer's own background thread, not the main thread,
                        // one second after the animation ends.
                        timer.schedule(timerTask, 1000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

}
