/*
 * Stand-in for the SDK core module's image selector screen (not served by any registry): a plain
 * list of the image files in the device's Pictures and DCIM folders, picked up to the maximum
 * (no limit at 0). It reuses this library's list screen; selectMode is not used.
 */
package com.jxdinfo.mp.sdk.core.utils.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.calbetor.base.view.SelectListActivity;

public class ImageSelectorActivity extends SelectListActivity {

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        List<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getName());
        }
        showItems(names, getIntent().getIntExtra("max_select_count", 0));
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                images.add(file);
            }
        }
    }

    @Override
    protected Intent result(List<Integer> picked) {
        ArrayList<Image> selected = new ArrayList<>();
        for (int position : picked) {
            selected.add(new Image(images.get(position).getPath()));
        }
        return new Intent().putParcelableArrayListExtra("select_result", selected);
    }
}
