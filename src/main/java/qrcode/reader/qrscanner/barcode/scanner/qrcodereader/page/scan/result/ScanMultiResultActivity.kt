/*
 * Shows several results from one album scan, saves each of them to scan history, and opens the
 * single-result page for a tapped row. Callers pass the list through launch, which stores it in a
 * companion field before starting the activity. Each instance copies that field into its own
 * results when it is constructed, and both the adapter and the click handler index that copy, so
 * row positions line up. saveResults runs from initViews, and a failure on one item is printed and
 * skipped so the remaining items are still saved.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.barcode.convert.FormatMapper
import history.ContentTypeMapper
import history.ScanHistory
import logging.ErrorLogger
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager
import parser.ResultViewConfig
import parser.ResultParser
import resulthooks.ResultScreenHook
import scanhooks.ScanScreenHook
import resids.ScanResultModel
import app.scan2.Analytics
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class ScanMultiResultActivity : BaseActivity() {

    /**
     * Parsing uses a config with isEnabled set to false, and the adapter receives this same
     * instance.
     */
    private val viewConfig = ResultViewConfig().also { it.isEnabled = false }

    /**
     * The list that launch set when this page was made, so a later launch does not change the
     * rows that this page's clicks open.
     */
    private val results = Companion.results

    /**
     * Each record is built from the model's format mapped to a barcode format, the parsed type
     * mapped to a content type, and the model's text and content.
     */
    private fun saveResults() {
        try {
            results?.forEach { scanResultModel ->
                try {
                    val parsedResult = ResultParser.parse(this, scanResultModel, viewConfig)
                    val format = FormatMapper.toBarcodeFormat(scanResultModel.format())
                    val contentType = ContentTypeMapper.toContentType(parsedResult?.info()?.type())
                    val scanHistory = ScanHistory(format,
                        contentType,
                        scanResultModel.text,
                        scanResultModel.content(),
                        "")
                    ScanHistoryManager.getInstance(this).saveRecord(scanHistory)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // The outer catch logs anything thrown outside the per-item handling, such as from the
            // iteration itself.
            ErrorLogger.log(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_multi_result

    override fun initViews() {
        ScanScreenHook.attach(this)
        ResultScreenHook.attach(this)
        enableInsetsView(findViewById(R.id.root), true, true)
        saveResults()
    }

    override fun initData() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            Analytics.logClick("相册扫描_多个结果点击 back")
            finish()
        }
        val resultList = findViewById<RecyclerView>(R.id.recyclerView)
        resultList.layoutManager = LinearLayoutManager(this)
        val multiResultAdapter = MultiResultAdapter(this, results, viewConfig)
        multiResultAdapter.setOnItemClickListener(object : MultiResultAdapter.OnItemClickListener {
            override fun onItemClicked(position: Int) {
                // The tapped row opens the single-result page with ScanSource.Album, using the
                // same position the adapter bound.
                ScanResultActivity.start(this@ScanMultiResultActivity, results!![position], ScanResultActivity.ScanSource.Album)
            }
        })
        resultList.setAdapter(multiResultAdapter)
    }

    companion object {

        /**
         * Holds only the most recent list given to launch, and nothing here clears it.
         */
        private var results: ArrayList<ScanResultModel>? = null

        fun launch(activity: Activity, scanResults: ArrayList<ScanResultModel>) {
            results = scanResults
            activity.startActivity(Intent(activity, ScanMultiResultActivity::class.java))
        }
    }
}
