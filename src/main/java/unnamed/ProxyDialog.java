package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.databinding.DialogProxyBinding;

import java.util.ArrayList;
import java.util.List;

import org.eldertv.tv.R;

/**
 * The default proxy and the rules that send requests through it, as text (plain lines or JSON) or
 * as a list of rows. OK checks the rules in the background (TaskRunnable 22) and saves them when
 * they read.
 */
public class ProxyDialog extends BaseDialogFragment {

    public Runnable callback;
    public DialogProxyBinding binding;
    private boolean textMode = true;
    /** The rules that the last check read. */
    private final List<ProxyRule> checked = new ArrayList<>();
    /** The default proxy that goes with them. */
    private String checkedProxy = "";

    /** Reads the rules of the text into list; blank text is no rules. */
    public static ParseResult parseList(String text, List list) {
        if (text.trim().isEmpty()) return new ParseResult(true, "");
        List<ProxyRule> rules = ProxyRule.parseProxies(text);
        if (rules.isEmpty()) throw new IllegalArgumentException(App.instance.getString(R.string.proxy_invalid_rules));
        list.addAll(rules);
        return new ParseResult(true, "");
    }

    @Override
    public DialogBuilder createDialog() {
        binding = DialogProxyBinding.inflate(getLayoutInflater());
        DialogBuilder builder = new DialogBuilder(requireActivity(), 0);
        builder.setView(binding.getRoot());
        return builder;
    }

    @Override
    public void setupViews() {
        binding.defaultUrl.setText(Prefs.getString("proxy", ""));
        binding.text.setText(Prefs.getString("proxy_rules", ""));
    }

    @Override
    public void setupListeners() {
        binding.defaultUrl.setOnFocusChangeListener(new FocusHandler(this, 6));
        binding.modeGroup.addOnButtonCheckedListener(new ToggleListener(this, 3));
        binding.add.setOnClickListener(view -> addRow(new ProxyRule("", "")));
        binding.negative.setOnClickListener(view -> dismiss());
        binding.positive.setOnClickListener(view -> check());
    }

    /** Text mode shows the rules as text, the other mode as rows; switching carries the rules over. */
    public void setTextMode(boolean text) {
        if (text == textMode) return;
        textMode = text;
        if (text) {
            binding.text.setText(ProxyRule.toJson2(rowRules()));
        } else {
            binding.rules.removeAllViews();
            for (ProxyRule rule : ProxyRule.parseProxies(binding.text.getText().toString())) addRow(rule);
        }
        binding.text.setVisibility(text ? View.VISIBLE : View.GONE);
        binding.rules.setVisibility(text ? View.GONE : View.VISIBLE);
        binding.add.setVisibility(text ? View.GONE : View.VISIBLE);
    }

    private void addRow(ProxyRule rule) {
        LinearLayout row = new LinearLayout(requireContext());
        row.addView(field(rule.hosts, R.string.proxy_hosts_hint), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(field(rule.urls, R.string.proxy_urls_hint), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
        binding.rules.addView(row);
    }

    private EditText field(String text, int hint) {
        EditText field = new EditText(requireContext());
        field.setSingleLine();
        field.setText(text);
        field.setHint(hint);
        field.setTextColor(requireContext().getColor(R.color.et_text));
        return field;
    }

    private List<ProxyRule> rowRules() {
        List<ProxyRule> rules = new ArrayList<>();
        for (int i = 0; i < binding.rules.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) binding.rules.getChildAt(i);
            rules.add(new ProxyRule(((EditText) row.getChildAt(0)).getText().toString(), ((EditText) row.getChildAt(1)).getText().toString()));
        }
        return rules;
    }

    private void check() {
        String typed = binding.defaultUrl.getText() == null ? "" : binding.defaultUrl.getText().toString().trim();
        // The bare prefill of the field stands for no default proxy.
        String proxy = typed.equals("socks5://") ? "" : typed;
        if (!proxy.isEmpty() && HttpClientFactory.parseProxy(proxy) == null) {
            binding.message.setText(getString(R.string.proxy_invalid_url, proxy));
            return;
        }
        binding.message.setText(R.string.proxy_checking);
        checkedProxy = proxy;
        checked.clear();
        String text = textMode ? binding.text.getText().toString() : ProxyRule.toJson2(rowRules());
        App.execute(new TaskRunnable(22, this, checked, text));
    }

    /** The check's result: its message when the rules do not read, otherwise they are saved with the default proxy. */
    public void applyResult(ParseResult result) {
        if (binding == null || !isAdded()) return;
        if (!result.ok) {
            binding.message.setText(result.message);
            return;
        }
        Prefs.put(checkedProxy, "proxy");
        Prefs.put(ProxyRule.toJson2(checked), "proxy_rules");
        HttpClientFactory.reset();
        BaseService.showToast(getString(R.string.proxy_saved, checked.size()));
        if (callback != null) callback.run();
        dismiss();
    }
}
