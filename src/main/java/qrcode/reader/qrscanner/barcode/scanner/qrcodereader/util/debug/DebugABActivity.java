/*
 * Debug screen for choosing an A/B test variant and turning the test on or off, stored through
 * DebugPrefs. initData restores the stored state onto the widgets and then attaches this activity
 * as the listener. After that, choosing a radio always turns the test off. The chosen variant is
 * saved together with the enabled flag, and only when the switch fires.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import app.base.BaseActivity;

public final class DebugABActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private RadioButton radioA;
    private RadioButton radioB;
    private SwitchCompat abSwitch;
    /**
     * Holds the variant currently picked in the UI. It is saved to DebugPrefs only when the switch
     * changes.
     */
    private String selectedVariant = "A";

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_ab;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The ID is boxed so that a null button yields null and matches no branch.
        Integer buttonId = buttonView != null ? buttonView.getId() : null;
        if ((buttonId != null && buttonId.intValue() == R.id.rbA) || (buttonId != null && buttonId.intValue() == R.id.rbB)) {
            // Both radios report when the selection moves, and each report reads radioA, so the
            // result is the same either way. Unchecking the switch fires this listener again
            // through the switch branch if the switch was on, and that call saves the variant.
            this.selectedVariant = this.radioA.isChecked() ? "A" : "B";
            if (this.abSwitch != null) {
                this.abSwitch.setChecked(false);
            } 
            DebugPrefs.Companion.instance().setAbTestEnabled(false);
        } else if (buttonId != null && buttonId.intValue() == R.id.mSwitch) { 
            DebugPrefs.Companion.instance().setAbTestEnabled(isChecked);
            DebugPrefs.Companion.instance().setAbTestVariant(this.selectedVariant);
        }
    }

    @Override
    public void initViews() {
        this.radioA = findViewById(R.id.rbA);
        this.radioB = findViewById(R.id.rbB);
        this.abSwitch = findViewById(R.id.mSwitch);
    }

    @Override
    public void initData() {
        // Stored state is applied before listeners are attached, so restoring the widgets writes
        // nothing back to DebugPrefs.
        if (this.abSwitch != null) {
            this.abSwitch.setChecked(DebugPrefs.Companion.instance().isAbTestEnabled());
        } 
        this.selectedVariant = DebugPrefs.Companion.instance().getAbTestVariant(); 
        // Any stored value other than "A", including null, selects radio B.
        if ("A".equals(this.selectedVariant)) {  
            if (this.radioA != null) {
                this.radioA.setChecked(true);
            }
            if (this.radioB != null) {
                this.radioB.setChecked(false);
            }
        } else {
            if (this.radioA != null) {
                this.radioA.setChecked(false);
            }
            if (this.radioB != null) {
                this.radioB.setChecked(true);
            }
        }
        if (this.radioA != null) {
            this.radioA.setOnCheckedChangeListener(this);
        }
        if (this.radioB != null) {
            this.radioB.setOnCheckedChangeListener(this);
        }
        if (this.abSwitch != null) {
            this.abSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * A shared static instance opens this activity from any Context.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, DebugABActivity.class));
        }
    }

    public static final Launcher launcher = new Launcher();
}
