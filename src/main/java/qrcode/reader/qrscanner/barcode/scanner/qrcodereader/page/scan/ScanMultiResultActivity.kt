package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.c.e.p
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.BaseActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.RoomDatabaseHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanRecord
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.decode.result.handler.ResultHandlerFactory
import types.ResultType
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.adapter.ResultListAdapter
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.ShareLinkParser
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.Analytics

class ScanMultiResultActivity : BaseActivity(){

    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_multi_result
    }

    override fun init() {
        // The keys "el_r" and "ei_rf" must match those written in start.
        results = intent.getParcelableArrayListExtra<p>("el_r")
        //save to room
        try {
            // Any failure here, including a missing list, only skips saving history. initToolbar
            // still runs.
            saveHistory()
        }catch (ex:Exception) {
            ex.printStackTrace()
            Analytics.logException(ex)
        }
        initToolbar(R.id.toolbar)
    }

    override fun initListeners() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            Analytics.logClick(this, "相册扫描_多个结果点击 back")
            finish()
        }
        recyclerView = findViewById(R.id.rcv_content)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.let {
            val adapter = ResultListAdapter(this, results)
            adapter.setOnItemClickListener(object : ResultListAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    val result = results!![position]
                    // Passes on the caller's code unchanged, or -1 if none was given.
                    ScanResultActivity.start(this@ScanMultiResultActivity,
                        result,intent.getIntExtra("ei_rf",-1))
                }
            })
            it.adapter = adapter
        }
    }

    private fun saveHistory() {
        results!!.forEach { item ->
            try {
                val resultHandler = ResultHandlerFactory.makeResultHandler(this, item)
                val resultType = resultHandler.type
                val content: String
                // Listed types build content from the raw text. All others use the handler's
                // display text.
                content = when (resultType) {
                    ResultType.WHATSAPP -> ShareLinkParser.parseWhatsapp(item.f())
                    ResultType.FACEBOOK -> ShareLinkParser.parseFacebook(item.f())
                    ResultType.INSTAGRAM -> ShareLinkParser.parseInstagram(item.f())
                    ResultType.TWITTER -> ShareLinkParser.parseTwitter(item.f())
                    ResultType.YOUTUBE -> item.f()
                    ResultType.VIBER -> ShareLinkParser.parseViber(item.f())
                    // Drops the first 15 characters. A shorter value throws, and that item is not
                    // saved.
                    ResultType.SPOTIFY -> item.f().substring(15)
                    ResultType.PAYPAL -> item.f()
                    else -> resultHandler.displayResult.toString()
                }
                val record = ScanRecord(
                    item.a(),
                    resultHandler.type,
                    item.f(),
                    content,
                        "")
                RoomDatabaseHelper.newInstance(this).insert(record)
            }catch (ex:Exception) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance and replaced by each
         * init. The adapter and item clicks read this shared list.
         */
        private var results: ArrayList<p>? = null
        fun start(activity: Activity, resultItems: ArrayList<p>, fromActivity: Int) {
            val intent = Intent(activity,ScanMultiResultActivity::class.java)
            intent.putExtra("el_r",resultItems)
            intent.putExtra("ei_rf",fromActivity)
            activity.startActivity(intent)
        }
    }
}
