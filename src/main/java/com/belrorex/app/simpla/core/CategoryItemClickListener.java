/*
 * Handles a tap on a category row, reaching the fragment and its adapter through the UiUpdateTask
 * that attached this listener. A row with children pushes a nested list. Any other row starts
 * ItemSearchActivity with a category id, using request code 101.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentTransaction;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final UiUpdateTask uiTask;
    CategoryItemClickListener(UiUpdateTask uiTask) {
        this.uiTask = uiTask;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rows with children open a nested CategoryFragment. It is added to the back stack, so Back
        // returns to this list.
        if (uiTask.loadTask.fragment.adapter.hasChildren(position)) {
            FragmentTransaction transaction = uiTask.loadTask.fragment
                .getActivity().getSupportFragmentManager().beginTransaction();
            // The first pair plays when this transaction runs, and the pop pair plays when Back
            // reverses it.
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            // The nested fragment replaces whatever is in the BN container and receives the row's
            // id and title.
            transaction.replace(R.id.BN, CategoryFragment
                .newInstance(
                    uiTask.loadTask.fragment.adapter.getId(position),
                    uiTask.loadTask.fragment.adapter.getTitle(position)
                )
            );
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        new AppHelper(uiTask.context).requestSession();
        Intent intent = new Intent(uiTask.loadTask.fragment.getActivity(), ItemSearchActivity.class);
        // When getKind returns Integer.MIN_VALUE, the current fragment's categoryId is sent
        // instead of the row's id.
        intent.putExtra("sCtg", uiTask.loadTask.fragment.adapter.getKind(position) == Integer.MIN_VALUE ? uiTask.loadTask.fragment.categoryId : uiTask.loadTask.fragment.adapter.getId(position));
        // Started from the activity, so the result for code 101 reaches the activity's
        // onActivityResult, not this fragment's.
        uiTask.loadTask.fragment.getActivity().startActivityForResult(intent, 101);
    }
}
