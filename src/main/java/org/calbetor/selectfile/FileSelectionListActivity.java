package org.calbetor.selectfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.calbetor.base.view.SelectListActivity;

/**
 * The file list behind route /plugin/fileselectionlistactivity: the files in "path" (the external
 * storage directory when empty) whose extension is among "fileType" (any when empty), up to
 * "maxCount" picks (no limit at 0). It returns "fileName", "filePath" and "fileSize" (bytes) as
 * parallel lists.
 */
public class FileSelectionListActivity extends SelectListActivity {

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        File dir = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory() : new File(path);
        // fileType lists extensions, such as "pdf,docx" or ".pdf|.docx".
        String fileType = getIntent().getStringExtra("fileType");
        List<String> types = TextUtils.isEmpty(fileType) ? new ArrayList<>()
                : Arrays.asList(fileType.toLowerCase(Locale.ROOT).replace(".", "").split("[,;|\\s]+"));
        File[] all = dir.listFiles();
        List<String> names = new ArrayList<>();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (file.isFile() && (types.isEmpty() || (name.contains(".") && types.contains(extension)))) {
                    files.add(file);
                    names.add(name);
                }
            }
        }
        showItems(names, getIntent().getIntExtra("maxCount", 0));
    }

    @Override
    protected Intent result(List<Integer> picked) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> sizes = new ArrayList<>();
        for (int position : picked) {
            File file = files.get(position);
            names.add(file.getName());
            paths.add(file.getPath());
            sizes.add(String.valueOf(file.length()));
        }
        return new Intent().putStringArrayListExtra("fileName", names).putStringArrayListExtra("filePath", paths)
                .putStringArrayListExtra("fileSize", sizes);
    }
}
