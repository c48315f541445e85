/*
 * One text watcher class serves several screens by mode. After a change, mode 4 passes the text to
 * a SearchActivity. During a change, mode 0 auto-completes a URL scheme in an address dialog, and
 * mode 6 filters a site picker's list and redraws it. Other modes do nothing, and obj must be the
 * type its mode casts to.
 */
package unnamed;

import android.app.Dialog;
import android.text.Editable;

import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class SwitchingTextWatcher extends SimpleTextWatcher {
   public final int mode;
   public final Object obj;

   public SwitchingTextWatcher(Object obj, int mode) {
      this.mode = mode;
      this.obj = obj;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      int mode = this.mode;
      Object target = this.obj;
      switch(mode) {
      case 4:
         SearchActivity activity = (SearchActivity)target;
         String query = editable.toString();
         activity.onQueryChanged(query);
         return;
      default:
      }
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      int mode = this.mode;
      Object target = this.obj;
      switch(mode) {
      case 0:
         // Typing a single first letter completes the matching URL scheme.
         AddressDialog addressDialog = (AddressDialog)target;
         String input = text.toString();
         if(addressDialog.autoPrefix && "h".equalsIgnoreCase(input)) {
            addressDialog.autoPrefix = false;
            addressDialog.binding.text.append("ttp://");
         } else if(addressDialog.autoPrefix && "f".equalsIgnoreCase(input)) {
            addressDialog.autoPrefix = false;
            addressDialog.binding.text.append("ile://");
         } else if(addressDialog.autoPrefix && "a".equalsIgnoreCase(input)) {
            addressDialog.autoPrefix = false;
            addressDialog.binding.text.append("ssets://");
         } else if(input.length() > 1) {
            addressDialog.autoPrefix = false;
         } else if(input.isEmpty()) {
            addressDialog.autoPrefix = true;
         }
         return;
      case 6:
         SiteSelectDialog siteDialog = (SiteSelectDialog)target;
         SiteAdapter adapter = siteDialog.adapter;
         String query = text.toString();
         PageState pageState = adapter.state;
         ArrayList filtered = adapter.filtered;
         String keyword;
         if(query == null) {
            keyword = "";
         } else {
            // An empty or null query keeps every site; otherwise a site stays if its name or key
            // contains the trimmed, lower-cased query.
            keyword = query.trim().toLowerCase(Locale.getDefault());
         }

         filtered.clear();
         for(Site site : adapter.sites) {
            if(!keyword.isEmpty() && !site.getName().toLowerCase(Locale.getDefault()).contains(keyword)
                    && !site.getKey().toLowerCase(Locale.getDefault()).contains(keyword)) {
               continue;
            }
            filtered.add(site);
         }

         pageState.itemCount = filtered.size();
         pageState.currentPage = Math.min(pageState.currentPage, Math.max(0, pageState.pageCount() - 1));
         // This leaves currentPage at 0, because min(0, n) is at most 0 and taking the max with 0
         // gives 0, so the filtered list opens on its first page.
         pageState.currentPage = Math.max(0, Math.min(0, pageState.pageCount() - 1));
         adapter.reload();
         adapter.notifyDataSetChanged();
         siteDialog.updatePageIndicator();
         siteDialog.setupRecycler();
         siteDialog.binding.mode.setEnabled(false);
         // The window that gets styled belongs to dialog if it is set, otherwise to baseDialog.
         Dialog shown = siteDialog.dialog != null ? siteDialog.dialog : siteDialog.baseDialog;
         siteDialog.applyWindowStyle(shown == null ? null : shown.getWindow());
         return;
      default:
      }
   }
}
