package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Set;

import org.eldertv.tv.R;

public final class ToggleListener implements ButtonCheckedListener {
    public final int kind;
    public final Object target;

    public ToggleListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int i, boolean z) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 0:
                SourceEditDialog sourceEditDialog = (SourceEditDialog) obj;
                if (z) {
                    // If switchMode refuses, the other mode button is checked back so the group
                    // matches the current mode.
                    if (i == R.id.textMode && !sourceEditDialog.switchMode(true)) {
                        sourceEditDialog.binding.modeGroup.m(R.id.uiMode, true);
                    }
                    if (i == R.id.uiMode && !sourceEditDialog.switchMode(false)) {
                        sourceEditDialog.binding.modeGroup.m(R.id.textMode, true);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                SourceRowHolder holder = (SourceRowHolder) obj;
                // Ignored while the holder is updating, or when no entry is bound.
                if (holder.updating) {
                    return;
                }
                SourceEntry entry = holder.entry;
                if (entry == null || !z) {
                    return;
                }
                String mode = entry.getMode();
                String str;
                // Any button other than webHomeMode maps to "csp". Nothing happens when the entry
                // already has that mode.
                if (i == R.id.webHomeMode) {
                    str = "webHome";
                } else {
                    str = "csp";
                }
                if (mode.equals(str)) {
                    return;
                }
                holder.entry.setMode(str);
                // With syncContent set, the entry content is replaced with the dialog content for
                // the new mode and saved under the item name.
                if (holder.syncContent) {
                    SourceEditDialog dialog = (SourceEditDialog) holder.owner.dialog;
                    String content = dialog.contentFor(str);
                    holder.entry.setContent(content);
                    SourceEditDialog.saveContent(holder.item.name, content);
                }
                holder.updateViews();
                holder.notifyChanged();
                return;
            case 2:
                PresetDialog presetDialog = (PresetDialog) obj;
                Set set = presetDialog.selection;
                if (z) {
                    // Choosing custom with an empty selection seeds it with DEFAULT_PRESETS before
                    // applying.
                    if (i == R.id.presetCustom && set.isEmpty()) {
                        set.addAll(PresetDialog.DEFAULT_PRESETS);
                    }
                    presetDialog.applySelection();
                    return;
                }
                return;
            case 3:
                ProxyDialog proxyDialog = (ProxyDialog) obj;
                if (z) {
                    if (i == R.id.textMode) {
                        proxyDialog.setTextMode(true);
                    }
                    if (i == R.id.uiMode) {
                        proxyDialog.setTextMode(false);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                RefreshTask refreshTask = (RefreshTask) obj;
                if (z) {
                    refreshTask.run();
                    return;
                }
                return;
            case 5:
                SyncTask syncTask = (SyncTask) obj;
                if (z) {
                    syncTask.run();
                    return;
                }
                return;
            default:
                ExtensionEditor editor = (ExtensionEditor) obj;
                if (z) {
                    if (i == R.id.textMode) {
                        // The text-mode result is not checked. Only a refused switch to UI mode
                        // reverts the group.
                        editor.switchMode(true);
                    }
                    if (i == R.id.uiMode && !editor.switchMode(false)) {
                        editor.binding.modeGroup.m(R.id.textMode, true);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
