/*
 * Shows several barcodes decoded from one image as a list and records each one in scan history.
 * start packs the results under "el_r" and the scan source under "ei_rf". initViews reads the list
 * back and saves history, and initData builds the adapter over that same list. Tapping a row opens
 * the single-result page for that item with the forwarded source value.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import resids.ScanResultModel
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import app.base.BaseActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager
import history.ScanHistory
import history.ContentTypeMapper
import app.barcode.convert.FormatMapper
import parser.ResultParser
import parser.ResultViewConfig
import types.ResultType
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.MultiResultAdapter
import app.scan2.Analytics
import logging.ErrorLogger

class ScanMultiResultActivity : BaseActivity(){

    private var recyclerView: RecyclerView? = null
    /**
     * This page's own results from its intent; the adapter and item clicks read this list.
     */
    private var results: ArrayList<ScanResultModel>? = null

    override fun getLayoutId(): Int {
        return R.layout.scan_multi_result_old
    }

    override fun initViews() {
        // The cast is unchecked, and a missing extra leaves results null.
        @Suppress("UNCHECKED_CAST")
        results = intent.getSerializableExtra("el_r") as ArrayList<ScanResultModel>?
        //save to room
        try {
            // Any failure here, including a missing list, only skips saving history. enableInsetsView
            // still runs.
            saveHistory()
        }catch (ex:Exception) {
            ex.printStackTrace()
            ErrorLogger.logException(ex)
        }
        enableInsetsView(findViewById(R.id.toolbar), true, false)
    }

    override fun initData() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            Analytics.logClick("相册扫描_多个结果点击 back")
            finish()
        }
        recyclerView = findViewById(R.id.rcv_content)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.let {
            // The adapter and the click handler share the same results list, so an adapter
            // position indexes the right item.
            val adapter = MultiResultAdapter(this, results, ResultViewConfig())
            adapter.setOnItemClickListener(object : MultiResultAdapter.OnItemClickListener{
                override fun onItemClicked(position: Int) {
                    // Forwards the caller's scan source, or -1 when the extra is absent.
                    val result = results!![position]
                    ScanResultActivity.start(this@ScanMultiResultActivity,
                        result,intent.getIntExtra("ei_rf",-1))
                }
            })
            it.adapter = adapter
        }
    }

    /**
     * Each item is saved on its own. A failing item is printed and skipped while the rest are
     * still saved.
     */
    private fun saveHistory() {
        results!!.forEach { item ->
            try {
                val parsedResult = ResultParser.parse(this, item, ResultViewConfig())
                val resultType = parsedResult.info().type()
                // YouTube, Spotify and PayPal build content from the raw text. All others use the
                // parsed result's display text.
                val content: String = when (resultType) {
                    ResultType.WHATSAPP -> parsedResult.displayText()
                    ResultType.FACEBOOK -> parsedResult.displayText()
                    ResultType.INSTAGRAM -> parsedResult.displayText()
                    ResultType.TWITTER -> parsedResult.displayText()
                    ResultType.YOUTUBE -> item.content()
                    ResultType.VIBER -> parsedResult.displayText()
                    // Drops the first 15 characters of the raw content. Shorter content throws,
                    // and that item's record is skipped.
                    ResultType.SPOTIFY -> item.content().substring(15)
                    ResultType.PAYPAL -> item.content()
                    else -> parsedResult.displayText().toString()
                }
                // The record keeps the raw content alongside the display content chosen above,
                // with an empty final field.
                val record = ScanHistory(
                    FormatMapper.toBarcodeFormat(item.format()),
                    ContentTypeMapper.toContentType(parsedResult.info().type()),
                    item.content(),
                    content,
                        "")
                ScanHistoryManager.getInstance(this).saveRecord(record)
            }catch (ex:Exception) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        fun start(activity: Activity, resultItems: ArrayList<ScanResultModel>, scanFrom: Int) {
            val intent = Intent(activity,ScanMultiResultActivity::class.java)
            // ArrayList is Serializable, which is why initViews reads it back with
            // getSerializableExtra.
            intent.putExtra("el_r",resultItems)
            intent.putExtra("ei_rf",scanFrom)
            activity.startActivity(intent)
        }
    }
}
