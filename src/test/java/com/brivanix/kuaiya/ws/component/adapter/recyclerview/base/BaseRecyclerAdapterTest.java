package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void addAllToAFilledListInsertsTheNewRowsAfterTheOldOnes() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b")));
        StringBuilder told = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.append("inserted ").append(positionStart).append(" x").append(itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.append("changed ").append(positionStart).append(" x").append(itemCount);
            }
        });
        adapter.addAll(new ArrayList<>(Arrays.asList("c", "d", "e")));
        assertEquals("inserted 2 x3", told.toString());
    }
}
