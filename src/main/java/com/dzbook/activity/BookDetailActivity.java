package com.dzbook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The book detail screen, opened with the extra "bookId".
 */
public class BookDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Without the extra, the text is null and the view shows nothing.
        view.setText(getIntent().getStringExtra("bookId"));
        setContentView(view);
    }
}
