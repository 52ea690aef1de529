// Part of the stand-in for com.qcloud.qclib.imageselect (the camera is a device): the shutter writes a plain dated picture and returns its path in "select_result".
package com.qcloud.qclib.imageselect.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText("相机");
        label.setTextColor(Color.WHITE);
        root.addView(label);
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(v -> takePicture());
        root.addView(shutter);
        setContentView(root);
    }

    private void takePicture() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        canvas.drawText(time, 40, 240, paint);
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        File file = new File(dir, "IMG_" + time + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> result = new ArrayList<>(Collections.singletonList(file.getAbsolutePath()));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }
}
