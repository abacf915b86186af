package org.calbetor.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jxdinfo.mp.sdk.pluginlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen of this library's pickers: the user checks items, up to a maximum, and OK returns
 * the result that the subclass makes of the checked positions.
 */
public abstract class SelectListActivity extends AppCompatActivity {

    protected ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cordova_activity_select_list);
        list = findViewById(R.id.list);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            List<Integer> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < list.getCount(); i++) {
                if (checked != null && checked.get(i)) {
                    picked.add(i);
                }
            }
            setResult(RESULT_OK, result(picked));
            finish();
        });
    }

    /** Shows the items; maxCount of 1 picks one, 0 or less picks any number. */
    protected void showItems(List<String> labels, int maxCount) {
        boolean single = maxCount == 1;
        list.setChoiceMode(single ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (!single && maxCount > 0 && list.getCheckedItemCount() > maxCount) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + maxCount + "项", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected abstract Intent result(List<Integer> picked);
}
