// Stand-in for com.qcloud.qclib.video.QcloudVideoActivity: the given video with its title, played by the platform's VideoView.
package com.qcloud.qclib.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class QcloudVideoActivity extends Activity {
    private static final String PATH = "path";
    private static final String TITLE = "title";

    /** cover, mode and flag are not used by this player. */
    public static void openActivity(Activity activity, String path, String cover, String title, int mode, boolean flag) {
        activity.startActivity(new Intent(activity, QcloudVideoActivity.class).putExtra(PATH, path).putExtra(TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(TITLE));
        title.setTextColor(Color.WHITE);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        lp.gravity = Gravity.CENTER;
        root.addView(video, lp);
        setContentView(root);
        String path = getIntent().getStringExtra(PATH);
        if (path != null) {
            video.setVideoPath(path);
            video.start();
        }
    }
}
