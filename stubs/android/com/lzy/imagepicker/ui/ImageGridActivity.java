// Stand-in for the image picker's grid: the pictures folder's images; a tap returns that one (result 1004).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageGridActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<ImageItem> items = new ArrayList<>();
        // Only files directly in the public pictures folder, sorted by path, are listed; the
        // library's grid reads images from the media store across all folders, newest first.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                if (file.isFile() && mimeType != null && mimeType.startsWith("image/")) {
                    ImageItem item = new ImageItem();
                    item.path = file.getAbsolutePath();
                    item.mimeType = mimeType;
                    item.size = file.length();
                    items.add(item);
                }
            }
        }
        final int side = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<ImageItem>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(ImageGridActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(new AbsListView.LayoutParams(side, side));
                }
                ImagePicker.getInstance().getImageLoader()
                        .displayImage(ImageGridActivity.this, items.get(position).path, image, side, side);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ImageItem> picked = new ArrayList<>();
                picked.add(items.get(position));
                setResult(1004, new Intent().putExtra("extra_result_items", picked));
                finish();
            }
        });
        setContentView(grid);
    }
}
