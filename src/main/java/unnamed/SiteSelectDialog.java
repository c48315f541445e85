/*
 * Dialog for picking sites from a three-column grid shown fifteen per page. It opens either as a
 * fragment dialog (onCreateDialog, then onResume) or directly on a host activity through
 * show(host). Both paths inflate the binding and then run setupViews before setupListeners.
 * setupViews builds the adapter whose PageState and pageItems every paging, indicator and focus
 * method reads. Page turns reload the adapter, refresh the indicator and defer scrolling to a
 * layout listener. handleKey moves D-pad focus between the grid and the page bar.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.databinding.DialogSiteBinding;

import java.util.ArrayList;

public class SiteSelectDialog extends BaseDialogFragment {

    private static final int MODE_VIEW   = 0;
    private static final int MODE_SEARCH = 1;
    private static final int MODE_CHANGE = 2;

    public DialogSiteBinding binding;
    public SiteAdapter adapter;
    public SiteCallback callback;
    public HostActivity host;
    /**
     * Copied into adapter.mode by updateModeButtons, so the two stay in step.
     */
    public int mode;
    /**
     * Shows the action, search, change, select and cancel buttons. It also widens the window from
     * 90% to 92% of the screen.
     */
    public boolean multiSelect;
    /**
     * Slot of the selected site within its page. onResume and show scroll to it.
     */
    public int pageIndex;
    /**
     * Set only by show(). In the fragment path it stays null and baseDialog is used instead.
     */
    public Dialog dialog;
    /**
     * Kept so setupRecycler adds the spacing decoration only once, even when called repeatedly.
     */
    public GridSpacingDecoration gridDecoration;

    /**
     * Centre x in window coordinates; for example, left 100 and width 60 give 130. Used to compare
     * horizontal distances between views.
     */
    public static int getViewCenterX(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0] + view.getWidth() / 2;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // baseDialog can be null here, which applyWindowStyle tolerates.
        applyWindowStyle(baseDialog == null ? null : baseDialog.getWindow());
        // With no sites there is nothing to pick, so the dialog is closed and the scroll is
        // skipped.
        if (adapter.sites.size() == 0) {
            if (dialog != null) dialog.dismiss();
            else closeDialog(false, false);
            return;
        }
        scrollToPosition(pageIndex);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fragment path. The key listener variant 0 here differs from variant 1 used in show().
        Dialog dlg = new Dialog(requireContext());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogSiteBinding.inflate(getLayoutInflater());
        dlg.setContentView(binding.getRoot());
        setupViews();
        setupListeners();
        dlg.setOnKeyListener(new SiteKeyListener(this, 0));
        return dlg;
    }

    @Override
    public final DialogViewHolder onCreateView() {
        // Replaces the binding field with a freshly inflated one for the view-holder path.
        binding = DialogSiteBinding.inflate(getLayoutInflater());
        return viewHolderFactory().create(binding.getRoot());
    }

    @Override
    public final void setupListeners() {
        // Each control gets a distinct index 0 to 9 so one listener class can dispatch per button.
        binding.config.setOnClickListener(new SiteClickListener(this, 0));
        binding.mode.setOnClickListener(new SiteClickListener(this, 1));
        binding.pageFirst.setOnClickListener(new SiteClickListener(this, 2));
        binding.pagePrev.setOnClickListener(new SiteClickListener(this, 3));
        binding.pageNext.setOnClickListener(new SiteClickListener(this, 4));
        binding.pageLast.setOnClickListener(new SiteClickListener(this, 5));
        binding.select.setOnClickListener(new SiteClickListener(this, 6));
        binding.cancel.setOnClickListener(new SiteClickListener(this, 7));
        binding.search.setOnClickListener(new SiteClickListener(this, 8));
        binding.change.setOnClickListener(new SiteClickListener(this, 9));
        binding.keyword.addTextChangedListener(new SwitchingTextWatcher(this, 6));
    }

    @Override
    public final void setupViews() {
        // The title row shows only in view mode and outside multi-select.
        binding.titleRow.setVisibility(mode == MODE_VIEW && !multiSelect ? View.VISIBLE : View.GONE);
        adapter = new SiteAdapter(this);
        // Open on the page holding the selected site and remember its position within that page
        int position = 0;
        ArrayList<Site> sites = adapter.sites;
        for (int i = 0; i < sites.size(); i++) {
            if (!sites.get(i).isSelected()) continue;
            PageState state = adapter.state;
            state.currentPage = Math.max(0, Math.min(i / 15, state.pageCount() - 1));
            adapter.reload();
            position = i - state.currentPage * 15;
            break;
        }
        pageIndex = position;
        ViewGroup.LayoutParams p = binding.getRoot().getLayoutParams();
        if (p == null) p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same width factor as applyWindowStyle, so layout and window agree.
        p.width = (int) (ScreenUtil.getScreenWidth(host != null ? host : requireContext()) * (multiSelect ? 0.92f : 0.9f));
        binding.getRoot().setLayoutParams(p);
        // Rows of three for at most one page. For example, 7 sites give ceil(7/3) = 3 rows, and 0
        // sites still give 1 row.
        int rows = Math.max(1, (int) Math.ceil(Math.min(adapter.sites.size(), 15) / 3.0));
        // 3 rows give 3×46 + 2×16 = 170 dp of cells and gaps. A full page of 5 rows gives 294 dp,
        // just under the 300 dp cap.
        int gridHeight = rows * ScreenUtil.dpToPx(46) + Math.max(0, rows - 1) * ScreenUtil.dpToPx(16);
        ViewGroup.LayoutParams recyclerParams = binding.recycler.getLayoutParams();
        recyclerParams.height = Math.min(gridHeight, ScreenUtil.dpToPx(300));
        binding.recycler.setLayoutParams(recyclerParams);
        binding.keyword.setVisibility(View.GONE);
        binding.action.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        binding.search.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        binding.change.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        binding.select.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        binding.cancel.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        binding.mode.setVisibility(View.GONE);
        updateModeButtons(mode);
        setupRecycler();
        // The mode button is both hidden and disabled, so it cannot take focus or clicks.
        binding.mode.setEnabled(false);
        updatePageIndicator();
    }

    public final void show(HostActivity host) {
        System.currentTimeMillis();
        this.host = host;
        // The callback is set only when the host implements SiteCallback; otherwise it keeps its
        // previous value.
        if (host instanceof SiteCallback) this.callback = (SiteCallback) host;
        // Nothing is inflated or shown for a host that is going away.
        if (host.isFinishing() || host.isDestroyed()) return;
        binding = DialogSiteBinding.inflate(host.getLayoutInflater());
        dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        setupViews();
        setupListeners();
        // With no sites the half-built dialog is dropped and a toast is shown instead, so
        // onResume-style closing is never needed on this path.
        if (adapter.sites.size() == 0) {
            dialog = null;
            BaseService.showToast(org.eldertv.tv.R.string.error_empty);
            return;
        }
        dialog.setOnKeyListener(new SiteKeyListener(this, 1));
        dialog.setOnDismissListener(new DismissListener(this, 1));
        dialog.show();
        // Window styling and system-UI hiding run after show(), on the live window.
        applyWindowStyle(dialog.getWindow());
        AppUtils.hideSystemUi(dialog.getWindow());
        scrollToPosition(pageIndex);
    }

    // Paging keys and D-pad moves between the site grid and the page bar, only when there is more than one page
    public final boolean handleKey(int keyCode, KeyEvent event) {
        // Only key-down events count, and only when there is more than one page (over 15 items);
        // otherwise the system handles every key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && binding != null && adapter.state.itemCount > 15) {
            if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                turnPage(-1, false);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                turnPage(1, false);
                return true;
            }
            // Prefers the directly shown dialog, falling back to the fragment's dialog.
            Dialog current = dialog != null ? dialog : baseDialog;
            View focused = current == null ? null : current.getCurrentFocus();
            if (focused == null) return false;
            ViewParent parent = focused.getParent();
            if (parent == binding.pageNav) {
                // From the page bar, UP goes to the first slot of the last grid row; for example,
                // 14 items give (13)/3×3 = 12, so slots 12 and 13 are compared. DOWN goes to row
                // 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) return focusNearestInRow((adapter.pageItems.size() - 1) / 3 * 3, focused);
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) return focusNearestInRow(0, focused);
                return false;
            }
            RecyclerView.ViewHolder holder = binding.recycler.findContainingViewHolder(focused);
            if (holder == null) return false;
            int position = holder.getBindingAdapterPosition();
            int size = adapter.pageItems.size();
            // Column index is position mod 3, so slots 2, 5, 8 and so on are in the right-hand
            // column.
            boolean lastColumn = position % 3 == 2;
            // UP from the top row and DOWN from the last row both go to the page bar; for example,
            // with 14 items every slot from 12 up counts as the last row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < 3) return focusPageNav(focused);
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position >= (size - 1) / 3 * 3) return focusPageNav(focused);
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // In multi-select, RIGHT from the right-hand column is left to the system's
                // default focus search.
                if (multiSelect && lastColumn) return false;
                // RIGHT on the last item wraps to the next page with focus at slot 0. The key is
                // consumed even when the neighbour is not bound.
                if (position == size - 1) {
                    turnPage(1, false);
                } else {
                    RecyclerView.ViewHolder next = binding.recycler.findViewHolderForAdapterPosition(position + 1);
                    if (next != null) next.itemView.requestFocus();
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (position == 0) {
                    // LEFT on slot 0 goes back a page and passes last=true, so the scroll lands on
                    // that page's final item.
                    turnPage(-1, true);
                } else {
                    RecyclerView.ViewHolder previous = binding.recycler.findViewHolderForAdapterPosition(position - 1);
                    if (previous != null) previous.itemView.requestFocus();
                }
                return true;
            }
        }
        return false;
    }

    public final void turnPage(int delta, boolean last) {
        PageState state = adapter.state;
        int count = state.pageCount();
        // Wraps in both directions. For example, with 4 pages, page 0 plus delta -1 gives (0 - 1 +
        // 4) % 4 = 3. The formula stays non-negative only for deltas no lower than -count; callers
        // pass ±1. With no pages the current page is left as is.
        if (count > 0) state.currentPage = (state.currentPage + delta + count) % count;
        adapter.reload();
        adapter.notifyDataSetChanged();
        updatePageIndicator();
        // Aims at the last item when coming from the left and at slot 0 otherwise.
        scrollToPosition(last ? adapter.pageItems.size() - 1 : 0);
    }

    public final void setupRecycler() {
        // Each setting is applied only if missing, so repeated setup does not stack adapters,
        // decorations or layout managers.
        if (binding.recycler.getAdapter() == null) binding.recycler.setAdapter(adapter);
        binding.recycler.setHasFixedSize(true);
        // A null animator lets page swaps redraw at once after notifyDataSetChanged.
        binding.recycler.setItemAnimator(null);
        if (gridDecoration == null) binding.recycler.addItemDecoration(gridDecoration = new GridSpacingDecoration(3, 16));
        if (binding.recycler.getLayoutManager() == null) binding.recycler.setLayoutManager(new GridLayoutManager(host != null ? host : requireContext(), 3));
    }

    public final void updatePageIndicator() {
        PageState state = adapter.state;
        binding.pageNav.setVisibility(state.itemCount > 15 ? View.VISIBLE : View.GONE);
        // The page number is shown 1-based; page 0 of 3 reads as 1 and 3.
        binding.pageIndicator.setText((host != null ? host : requireContext()).getString(org.eldertv.tv.R.string.site_page, state.currentPage + 1, state.pageCount()));
        // The first/previous buttons are dimmed on the first page and next/last on the last page;
        // only alpha changes, so they stay clickable.
        binding.pageFirst.setAlpha(state.currentPage == 0 ? 0.4f : 1f);
        binding.pagePrev.setAlpha(state.currentPage == 0 ? 0.4f : 1f);
        binding.pageNext.setAlpha(state.currentPage >= state.pageCount() - 1 ? 0.4f : 1f);
        binding.pageLast.setAlpha(state.currentPage >= state.pageCount() - 1 ? 0.4f : 1f);
    }

    public final void updateModeButtons(int currentMode) {
        binding.search.setSelected(currentMode == MODE_SEARCH);
        binding.change.setSelected(currentMode == MODE_CHANGE);
        binding.select.setClickable(currentMode > MODE_VIEW);
        binding.cancel.setClickable(currentMode > MODE_VIEW);
        adapter.mode = currentMode;
        mode = currentMode;
        // Rebinds every item so they reflect the new mode.
        adapter.notifyDataSetChanged();
    }

    public final void applyWindowStyle(Window window) {
        // A null window, as before the fragment's dialog exists, is ignored.
        if (window == null) return;
        window.setWindowAnimations(0);
        // A transparent background lets the layout's own background show, while the flag and
        // amount dim the screen behind by 60%.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = (int) (ScreenUtil.getScreenWidth(host != null ? host : requireContext()) * (multiSelect ? 0.92f : 0.9f));
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
    }

    public final void scrollToPosition(int position) {
        // The listener is registered before requestLayout, so the forced layout pass runs it once
        // view holders exist for the position.
        binding.recycler.getViewTreeObserver().addOnGlobalLayoutListener(new RecyclerLayoutListener(this, position));
        binding.recycler.requestLayout();
    }

    public final boolean focusNearestInRow(int start, View source) {
        View target = null;
        int best = Integer.MAX_VALUE;
        int sourceCenter = getViewCenterX(source);
        // Scans at most three slots from start, never past the page's items, and skips slots with
        // no bound holder.
        for (int i = start; i < Math.min(start + 3, adapter.pageItems.size()); i++) {
            RecyclerView.ViewHolder vh = binding.recycler.findViewHolderForAdapterPosition(i);
            if (vh == null) continue;
            int distance = Math.abs(sourceCenter - getViewCenterX(vh.itemView));
            // Strict less-than keeps the leftmost slot on a tie.
            if (distance < best) {
                best = distance;
                target = vh.itemView;
            }
        }
        // Returns false when no slot is bound or focus is refused, so the key falls through.
        return target != null && target.requestFocus();
    }

    public final boolean focusPageNav(View source) {
        View target = null;
        int best = Integer.MAX_VALUE;
        int sourceCenter = getViewCenterX(source);
        for (int i = 0; i < binding.pageNav.getChildCount(); i++) {
            View child = binding.pageNav.getChildAt(i);
            // Only focusable page-bar children are candidates; the nearest centre wins, with
            // earlier children kept on ties.
            if (!child.isFocusable()) continue;
            int distance = Math.abs(sourceCenter - getViewCenterX(child));
            if (distance < best) {
                best = distance;
                target = child;
            }
        }
        return target != null && target.requestFocus();
    }

    public final void goToPage(int page) {
        PageState state = adapter.state;
        int previous = state.currentPage;
        // Clamps rather than wraps; for example, page 9 with 4 pages gives 3 and a negative page
        // gives 0. Unlike turnPage it does not scroll, and it skips the reload when the page is
        // unchanged.
        state.currentPage = Math.max(0, Math.min(page, state.pageCount() - 1));
        if (state.currentPage == previous) return;
        adapter.reload();
        adapter.notifyDataSetChanged();
        updatePageIndicator();
    }

}
