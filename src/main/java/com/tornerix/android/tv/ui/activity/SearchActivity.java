/*
 * Takes a search keyword from a text field and opens CollectActivity with it under the "keyword"
 * extra. The keyword field only changes through the public onQueryChanged, which keeps the trimmed
 * text. The keyboard's search action, an Enter key press and the search button all go through
 * submit, which shows a toast instead when the keyword is empty.
 */
package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.eldertv.tv.R;

import unnamed.BaseService;
import unnamed.HostActivity;
import unnamed.SwitchingTextWatcher;

/** Search: a keyword, which Collect then looks for on every searchable site. */
public class SearchActivity extends HostActivity {

    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText input = findViewById(R.id.keyword);
        input.addTextChangedListener(new SwitchingTextWatcher(this, 4));
        input.setOnEditorActionListener((view, action, event) -> {
            // Enter only counts on ACTION_DOWN, so a single press does not submit on both its down
            // and up events. The null check covers editor actions that arrive without a key event.
            boolean submit = action == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (submit) submit();
            // Returning the same flag consumes only the events that submitted; any other action
            // falls through to the default handling.
            return submit;
        });
        findViewById(R.id.search).setOnClickListener(view -> submit());
        input.requestFocus();
    }

    public void onQueryChanged(String query) {
        // Trimming means input of only spaces counts as empty in submit.
        keyword = query.trim();
    }

    private void submit() {
        if (keyword.isEmpty()) {
            BaseService.showToast(R.string.search_empty);
            return;
        }
        startActivity(new Intent(this, CollectActivity.class).putExtra("keyword", keyword));
    }
}
