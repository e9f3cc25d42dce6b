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
    private String selectedVariant = "A";

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_ab;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A null button gives a null id, which matches no branch.
        Integer buttonId = buttonView != null ? buttonView.getId() : null;
        if ((buttonId != null && buttonId.intValue() == R.id.rbA) || (buttonId != null && buttonId.intValue() == R.id.rbB)) {
            // Any state other than rbA checked means "B". The variant is set before the switch is
            // unchecked because setChecked(false) re-enters this listener through the mSwitch
            // branch, which stores this variant.
            this.selectedVariant = this.radioA.isChecked() ? "A" : "B";
            SwitchCompat switchCompat = this.abSwitch;
            if (switchCompat != null) {
                switchCompat.setChecked(false);
            } 
            DebugPrefs.Companion.instance().setAbTestEnabled(false);
        } else if (buttonId != null && buttonId.intValue() == R.id.mSwitch) { 
            DebugPrefs.Companion.instance().setAbTestEnabled(isChecked);
            // The variant is saved only when the switch changes, not when a radio changes.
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
        SwitchCompat switchCompat = this.abSwitch;
        if (switchCompat != null) {
            switchCompat.setChecked(DebugPrefs.Companion.instance().isAbTestEnabled());
        } 
        this.selectedVariant = DebugPrefs.Companion.instance().getAbTestVariant(); 
        // Any stored value other than "A" shows as B.
        if ("A".equals(this.selectedVariant)) {  
            RadioButton radioButton = this.radioA;
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            RadioButton radioButton2 = this.radioB;
            if (radioButton2 != null) {
                radioButton2.setChecked(false);
            }
        } else {
            RadioButton radioButton3 = this.radioA;
            if (radioButton3 != null) {
                radioButton3.setChecked(false);
            }
            RadioButton radioButton4 = this.radioB;
            if (radioButton4 != null) {
                radioButton4.setChecked(true);
            }
        }
        RadioButton radioButton5 = this.radioA;
        if (radioButton5 != null) {
            radioButton5.setOnCheckedChangeListener(this);
        }
        RadioButton radioButton6 = this.radioB;
        if (radioButton6 != null) {
            radioButton6.setOnCheckedChangeListener(this);
        }
        SwitchCompat switchCompat2 = this.abSwitch;
        if (switchCompat2 != null) {
            switchCompat2.setOnCheckedChangeListener(this);
        }
    }

    /**
     * The constructor is private; use the shared launcher instance.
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
