/*
 * Lets the user pick gallery images up to a cap and returns their paths to the caller. initView
 * reads the preset count and content type from the intent and requests storage permission. It also
 * wires the per-item toggle and the next-step button. loadImages fills photoItems from MediaStore
 * and hands that list to the adapter. The toggle flips the adapter's data entry but counts from
 * photoItems at the same position, so both must hold the same items. The result is a PhotoInfo
 * with code 701 or a path list with code 101.
 */
package com.jalvevio.kekscsr.translate.photo

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.jj.calendar.flow.R
import com.app.main.ui.base.BaseActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import app.ui.permission.action.checkPermission
import app.camera.permission.PhotoAdapter
import app.camera.permission.PhotoPickerLoadAction
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import app.ui.permission.action.checkStorage
import app.ui.permission.action.storagePermissions

class PhotoPickerActivity : BaseActivity() {
    /**
     * Reduces the cap of 6 selectable images; a contentType of 4 forces it to 5, leaving a cap of
     * 1.
     */
    var presetCount = 0
    var photoItems: MutableList<PhotoInfo> = ArrayList()

    val adapter: PhotoAdapter by lazy { PhotoAdapter(this) }
    /**
     * Running count kept in step with each toggle and compared against 6 - presetCount.
     */
    var selectedCount = 0
    var selectedPaths: MutableList<String> = ArrayList()

    /**
     * A value of 4 selects the PhotoInfo result branch in the next-step handler.
     */
    var contentType: Int? = 0

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_photo_picker
    }

    override fun initView(savedInstanceState: Bundle?) {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        if (intent != null) {
            // Missing extras default to 0, which gives the full cap of 6.
            presetCount = intent.getIntExtra("isSelectorqNumber", 0)
            contentType = intent.getIntExtra("contentType", 0)
            if (contentType == 4) {
                presetCount = 5
            }
        }


        StatusBarUtils.apply(this, findViewById<View>(R.id.ly_top_title))
        // Uses permission request code 2, while onActivityResult reloads images for request code
        // 1111.
        checkPermission(true, storagePermissions, 2, PhotoPickerLoadAction(this))
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_selected -> {
                    // Only adding is blocked at the cap. For example, with presetCount 2 the cap
                    // is 4: at 4 selected, tapping an unselected item shows the toast, but tapping
                    // a selected one still drops the count to 3.
                    if (selectedCount == 6 - presetCount && !photoItems[position].selected) {
                        Toast.makeText(
                            this,
                            "最多支持选择" + (6 - presetCount) + "张",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        with(this@PhotoPickerActivity.adapter.apply { data[position].selected = !data[position].selected }) {
                            this.notifyItemChanged(
                                position
                            )
                        }
                        // The flag was already flipped above, so true here means the item was just
                        // selected.
                        if (photoItems[position].selected) {
                            ++selectedCount
                        } else {
                            --selectedCount
                        }
                    }
                    // The label is refreshed even when the toast blocked the change.
                    findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片" + selectedCount + "张"
                }
            }
        }
        ClickUtils.bindClick(findViewById<TextView>(R.id.tv_next_step), object : ClickUtils.ClickCallback {
            override fun onClick() {
                if (selectedCount > 0) {
                    // Rebuilt on every press so repeated presses do not append duplicates.
                    selectedPaths = ArrayList()
                    var i = 0
                    while (i < photoItems.size) {
                        if (photoItems[i].selected) {
                            // Selected items with a null or empty path are skipped, so
                            // selectedPaths can be shorter than selectedCount.
                            if (photoItems[i].path.isNullOrEmpty()) {
                                i++
                                continue
                            }
                            photoItems[i].path?.let { selectedPaths.add(it) }
                        }
                        i++
                    }

                    val resultIntent = Intent()
                    if (contentType != null && contentType == 4) {//图片翻译的跟对话的跳转区别
                        // The time field is the fixed prefix followed by the current local time,
                        // formatted as yyyy-MM-dd HH:mm:ss.
                        var photoInfo = PhotoInfo(
                            imagePaths = selectedPaths,
                            time = "拍照翻译" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(Date(System.currentTimeMillis()))
                        )
                        resultIntent.putExtra("photos", photoInfo)
                        setResult(701, resultIntent)
                    } else {
                        resultIntent.putStringArrayListExtra("photos", ArrayList(selectedPaths))
                        setResult(100 + 1, resultIntent)
                    }
                    finish()
                } else {
                    Toast.makeText(this@PhotoPickerActivity, "请选择图片", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1111 -> checkStorage {
                loadImages(this)
            }
        }
    }

    fun loadImages(context: Context) {
        photoItems.clear()
        // 扫描图片
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(imageUri, null, null, null, null)
        // On current SDK levels an empty cursor falls through, and the loop below copes with null.
        if (cursor == null || cursor.count <= 0) {
            try {
                // below API 14 an empty or missing cursor returns at once
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor?.close()
                    return
                }
            } catch (ex: java.lang.Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot, lowercased; a path with no dot yields the whole
            // path.
            val pathExtension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            // 检查文件是否为图片格式
            if (pathExtension == "jpg" || pathExtension == "png" || pathExtension == "jpeg" || pathExtension == "bmp") {
                // 检查文件是否存在
                val file = File(path)
                // Drops store entries whose file no longer exists on disk.
                if (file.exists()) {
                    val photoInfo = PhotoInfo()
                    photoInfo.path = path
                    photoItems.add(photoInfo)
                }
            }
        }
        try {
            cursor?.close()
        } catch (ex: java.lang.Exception) {
        }
        // The adapter is attached only after a load, replacing its data with the new list.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = adapter
        adapter.setNewInstance(photoItems)
    }
}
