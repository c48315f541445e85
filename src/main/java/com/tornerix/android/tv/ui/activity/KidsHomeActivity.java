/*
 * Builds kids mode's home screen in code: one focusable coloured card for each category in
 * DISPLAY_ORDER, each opening CatalogActivity on that category's content type. Back goes through
 * the parent PIN check, which turns kids mode off and finishes.
 */
package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.CacheStore;
import unnamed.Category;
import unnamed.ContentType;
import unnamed.FocusHandler;
import unnamed.HostActivity;
import unnamed.ParentPinDialog;
import unnamed.ScreenUtil;

/** The home of kids mode: a card per kids category, each opening its catalogue. Leaving kids mode needs the parent PIN. */
public class KidsHomeActivity extends HostActivity {

    /** The focused card's outline, in dp. */
    public static int CARD_FOCUS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_home);
        LinearLayout cards = findViewById(R.id.cards);
        for (Category category : Category.DISPLAY_ORDER) {
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            card.setFocusable(true);
            card.setClickable(true);
            GradientDrawable background = new GradientDrawable();
            background.setColor(category.color);
            background.setCornerRadius(ScreenUtil.dpToPx(16));
            card.setBackground(background);
            card.setOnFocusChangeListener(new FocusHandler(background, 4));
            card.addView(text(category.title, 22));
            card.addView(text(category.subtitle, 13));
            // The enum name sent here is what CatalogActivity reads back with valueOf.
            card.setOnClickListener(view -> startActivity(new Intent(this, CatalogActivity.class).putExtra("type", ContentType.of(category).name())));
            // Width 0 with weight 1 splits the row equally among the cards, each 180 dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenUtil.dpToPx(180), 1f);
            params.setMargins(ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(8), 0);
            cards.addView(card, params);
        }
        // D-pad focus starts on the first card; this expects at least one category.
        cards.getChildAt(0).requestFocus();
    }

    private TextView text(String value, int size) {
        TextView view = new MaterialTextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(getColor(R.color.text));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Back leaves kids mode once the parent PIN is right. */
    @Override
    public void onBackPressed() {
        // super is never called, so Back closes the screen only through the PIN callback, which
        // turns kids mode off first.
        ParentPinDialog.check(this, () -> {
            CacheStore.getInstance().setEnabled(false);
            finish();
        }, null);
    }
}
