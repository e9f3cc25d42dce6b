/*
 * A single process-wide instance holding one ScanResultModel and an Integer origin. Setters
 * overwrite the previous values, nothing here clears them, and both read as null until set.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result;

import resids.ScanResultModel;

/**
 * Holds in memory the last result handed to the older result page and where it came from, so the
 * page need not rebuild it from its intent.
 */
public class ScanResultHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ScanResultHelper instance = new ScanResultHelper();

    private ScanResultModel result;
    private Integer from;

    public static ScanResultHelper getInstance() {
        return instance;
    }

    public ScanResultModel getResult() {
        return result;
    }

    public void setResult(ScanResultModel result) {
        this.result = result;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }
}
