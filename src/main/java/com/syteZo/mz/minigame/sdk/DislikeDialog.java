/*
 * Shows an ad's filter words as a list in the dislike layout and passes the picked FilterWord to
 * the listener set with setOnDislikeItemClick. The names are added in the order of filterWords, so
 * a row's position indexes the same FilterWord in mFilterWords. This class does nothing else on a
 * pick; what happens to the ad is up to the listener.
 */
package com.syteZo.mz.minigame.sdk;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.syteZo.mz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike dialog of banner and feed ads: lists the ad's filter words; picking one is handed to
 * OnDislikeItemClick.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private final List<FilterWord> mFilterWords;
    /**
     * Null until set; clicks that come before then are ignored.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> filterWords) {
        super(context);
        mFilterWords = filterWords;
        setContentView(R.layout.dialog_dislike);
        List<String> names = new ArrayList<>();
        for (FilterWord word : filterWords) {
            names.add(word.getName());
        }
        ListView listView = findViewById(R.id.filter_words);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnDislikeItemClick != null) {
                    // position maps straight into mFilterWords because names was built in the same
                    // order.
                    mOnDislikeItemClick.onItemClick(mFilterWords.get(position));
                }
            }
        });
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
