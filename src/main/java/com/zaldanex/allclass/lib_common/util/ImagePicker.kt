/*
 * ImagePicker runs one image-picking flow: it offers album or camera, turns permission results
 * into a picker or capture launch, optionally sends the image through the system crop activity,
 * then re-encodes it as JPEG and hands the file path to AppGlobals.uploadHandle or a WebView
 * callback. State is carried between the asynchronous steps in the object's fields.
 * showPickOptions or compressUploadEntity sets uploadEntity, onRequestPermissionsResult sets
 * cameraUri, and cropImage sets cropUri. onActivityResult and onWebViewResult later read these
 * fields. Request codes link the steps: 4 and 8 for permissions, then 30001 for album, 30002 for
 * camera and 30003 for crop.
 */
package com.zaldanex.allclass.lib_common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.webkit.WebView

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.zaldanex.allclass.lib_basecore.utils.StorageUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_common.web.bridge.sendPhotoAlbumCallback
import com.zaldanex.allclass.lib_utils.FileUtils2
import com.zaldanex.allclass.lib_utils.PermissionHelper

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlin.math.roundToInt

/**
 * Because this is a singleton object, its fields are shared process-wide, and starting a second
 * flow before the first one's results arrive overwrites cropUri, cameraUri and uploadEntity.
 */
@Suppress("NAME_SHADOWING")
object ImagePicker {

    var cropUri: Uri? = null
    /**
     * FileProvider Uri the camera writes into, assigned in onRequestPermissionsResult for code 8
     * and read back for result 30002; null if takePhotoWithCamera threw before creating it.
     */
    var cameraUri: Uri? = null

    /**
     * Settings for the current upload: isNotCrop chooses direct upload over cropping, type
     * "sticker" selects the smaller decode bound, and compressImage writes imgRatio back into it.
     */
    var uploadEntity: UpLoadEntity? = null

    /**
     * 显示图片选择选项弹窗（从相册或相机）
     * 
     * @param activity 上下文 Activity
     * @param uploadBean 上传时相关参数配置
     * @param function 弹窗关闭时的回调
     */
    fun showPickOptions(
        activity: FragmentActivity,
        uploadBean: UpLoadEntity,
        function: ((Boolean) -> Unit)? = null
    ) {
        // Stored before the dialog opens because the permission and activity results that need it
        // arrive later through separate callbacks.
        uploadEntity = uploadBean
        val option1 =
            AppGlobals.appContext.getString(R.string.editinfo_from_photo)

        // Code 4 is the one onRequestPermissionsResult maps to opening the album with result code
        // 30001.
        val optionList = arrayListOf(OptionSelectEntity(option1, menuBlock = {
            PermissionHelper.requestStoragePermissions(activity, 4)
        }))

        // The camera entry is added only when hintCamera is false; its code 8 is mapped to a
        // capture with result code 30002.
        if (!uploadBean.hintCamera) {
            val option2 =
                AppGlobals.appContext.getString(R.string.editinfo_from_camera)
            optionList.add(OptionSelectEntity(option2, menuBlock = {
                PermissionHelper.requestCameraAndStoragePermissions(activity, 8)
            }))
        }

        OptionSelectDialog.OptionSelectDialogBuilder()
            .withDismissBlock {
                // The Boolean given by the dialog's dismiss block is forwarded unchanged to the
                // caller's optional callback.
                function?.invoke(it)
            }
            .withOptionList(optionList)
            .build().show(activity.supportFragmentManager, OptionSelectDialog::class.java.name)
    }

    /**
     * 处理从相册或相机选择的图片，进行压缩并上传
     * 
     * @param activity 当前的 Activity
     * @param uri 图片的 Uri
     */
    private fun uploadPickedImage(activity: Activity, uri: Uri?) {
        //检查 URI 是否可访问（图片文件是否存在且可读）
        if(isUriAccessible(activity, uri) && uri != null) {
            // Nothing is uploaded when the Uri is null or inaccessible. With isNotCrop the Uri is
            // resolved to a path and passed to compressImage, which also applies EXIF rotation and
            // records imgRatio; otherwise the cropped image goes through compressToFile into
            // upload/temp.jpg.
            AppGlobals.uploadHandle?.uploadImage(
                if (uploadEntity?.isNotCrop == true) {
                    compressImage(activity, getPathFromUri(activity, uri) ?: "")
                } else {
                    compressToFile(activity, uri).absolutePath
                }, uploadEntity)
        }
    }

    /**
     * 压缩待上传实体中的图片文件，并将压缩后的路径写回实体
     *
     * @param context 上下文
     * @param info 上传实体
     */
    fun compressUploadEntity(context: Context, info: UpLoadEntity): UpLoadEntity? {
        // Made the shared uploadEntity first so that compressImage can set imgRatio on it and
        // decodeSampledBitmap can read its type.
        uploadEntity = info
        // Without a filePath the entity is returned unchanged; compressImage returns the original
        // path when encoding fails, so a non-null filePath is never replaced by null.
        info.filePath?.let { filePath ->
            uploadEntity?.filePath = compressImage(context, filePath)
        }
        return uploadEntity
    }

    /**
     * 从 Uri 中获取文件路径，处理外部存储、下载目录、媒体文件等情况
     * 
     * @param mContext 上下文 Context
     * @param uri 图片的 Uri
     */
    fun getPathFromUri(mContext: Context, uri: Uri): String? {
        // Document Uris are dispatched by provider authority, other content Uris are read through
        // the _data column or, failing that, decoded and re-saved into the clip_image directory,
        // and file Uris return their own path; unknown schemes and failures give null.
        val sdkVersion = Build.VERSION.SDK_INT
        // Both branches handle content and file Uris the same way; only this one understands
        // DocumentsContract Uris.
        if (sdkVersion >= 19) {   // api >= 19
            return if (DocumentsContract.isDocumentUri(mContext, uri)) {
                if (isExternalStorageDocument(uri)) {   // ExternalStorageProvider
                    val docId = DocumentsContract.getDocumentId(uri)
                    // External storage ids take the form volume:relative-path; e.g.
                    // "primary:DCIM/x.jpg" yields the external storage root plus "/DCIM/x.jpg",
                    // while any other volume gives null.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else null
                } else if (isDownloadsDocument(uri)) {   // DownloadsProvider
                    val id = DocumentsContract.getDocumentId(uri)
                    // A "raw:" id already holds the file path. A numeric id is looked up in the
                    // public downloads, and any other id is queried through the document Uri.
                    if (id.startsWith("raw:")) {
                        // Drops the four-character "raw:" prefix, so
                        // "raw:/storage/emulated/0/Download/a.jpg" becomes the path after it.
                        id.substring(4)
                    } else {
                        val contentUri = id.toLongOrNull()?.let {
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                        } ?: uri
                        queryDataColumn(mContext, contentUri, null, null)
                    }
                } else if (isMediaDocument(uri)) {   // MediaProvider
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    // Only image, video and audio map to a table; for any other type contentUri
                    // stays null and queryDataColumn returns null without running a query.
                    var contentUri = when (type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }

                    // The part after the colon is the row _id, so "image:1234" selects _id 1234 in
                    // the external images table.
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    queryDataColumn(mContext, contentUri, selection, selectionArgs)
                } else {
                    null
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {  // MediaStore（and general）
                // A non-null _data value is returned at once; the decode-and-save fallback runs
                // only when the query finds nothing, lacks the column or throws.
                queryDataColumn(mContext, uri, null, null)?.let {
                    return it
                }
                // 无法查询到路径时，将图片另存为本地文件
                return try {
                    // The stream is decoded in full and written through saveBitmap under a
                    // generated name; any exception, including the one raised when nothing could
                    // be decoded, gives null.
                    val bitmap = mContext.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    val fileName = FileUtils2.generateFileName(".png")
                    val jpgFile = FileUtils2.getStorageDir(mContext, "clip_image")
                    val filePath = jpgFile?.absolutePath
                    val file = File(filePath, fileName)
                    saveBitmap(bitmap, file.absolutePath)
                    // Recycled right after saving because only the file path is returned to the
                    // caller.
                    bitmap.recycle()
                    file.absolutePath
                } catch (e: Exception) {
                    null
                }

            } else if ("file".equals(uri.scheme, ignoreCase = true)) {   // File
                uri.path
            } else {
                null
            }
        } else {
            if ("content".equals(uri.scheme, ignoreCase = true)) {  // MediaStore（and general）
                queryDataColumn(mContext, uri, null, null)?.let {
                    return it
                }
                // 无法查询到路径时，将图片另存为本地文件
                return try {
                    // Same decode-and-save fallback as the API 19+ branch, used for content Uris
                    // on older devices.
                    val bitmap = BitmapFactory.decodeStream(mContext.contentResolver.openInputStream(uri))
                    val fileName = FileUtils2.generateFileName(".png")
                    val jpgFile = FileUtils2.getStorageDir(mContext, "clip_image")
                    val filePath = jpgFile?.absolutePath
                    val file = File(filePath, fileName)
                    saveBitmap(bitmap, file.absolutePath)
                    bitmap.recycle()
                    file.absolutePath
                } catch (e: Exception) {
                    null
                }

            } else if ("file".equals(uri.scheme, ignoreCase = true)) {   // File
                return uri.path
            } else {
                return null
            }
        }
    }

    /**
     * Get the value of the data column for this Uri. This is useful for MediaStore Uris, and other
     * file-based ContentProviders.
     *
     * @param uri The Uri to query.
     */
    private fun queryDataColumn(mContext: Context?, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        // Reads only the first row's _data column. A null context or Uri, an empty result, a
        // missing column or any exception all give null, and the cursor is closed on every path.
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(
            column
        )
        try {
            cursor = if (uri != null && mContext != null) mContext.contentResolver.query(uri, projection, selection, selectionArgs, null) else null
            // moveToFirst is false for an empty result, so an unmatched _id yields null rather
            // than an exception.
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } catch (ex: Exception) {
            // 查询失败时返回 null
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * These authority checks select which document id format getPathFromUri parses.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * 压缩图片至文件路径，保存到本地并返回路径
     * 
     * @param context 上下文
     * @param path 原始路径
     */
    private fun compressImage(context: Context, path: String): String {
        // The output is the same upload/chat_msg.jpg on every call, so each result overwrites the
        // previous one. The steps are: read EXIF rotation from the source, decode with
        // downsampling, rotate, record the aspect ratio, JPEG-encode at quality 50 and copy the
        // bytes into the file.
        val file = File(FileUtils2.getStorageDir(context, "upload"), "chat_msg.jpg")
        // Read from the source file because the decoded Bitmap carries no EXIF data; applying it
        // here keeps the uploaded image upright.
        val orientation = readExifRotation(path)
        var decodeSampledBitmap = decodeSampledBitmap(path)
        if (orientation != 0) {
            decodeSampledBitmap = rotateBitmap(orientation, decodeSampledBitmap)
        }
        decodeSampledBitmap?.let {
            if (it.height > 0) {
                // e.g. a 1080x1920 bitmap gives imgRatio 0.5625; it is measured after rotation, so
                // a 90-degree photo has its sides swapped first.
                uploadEntity?.imgRatio = it.width * 1.0f / it.height
            }
        }

        var inputStream: ByteArrayInputStream? = null
        var fos: FileOutputStream? = null
        try {
            val baos = ByteArrayOutputStream()
            // A null bitmap from an undecodable path, or a failed compress, returns the original
            // path so the caller still gets a usable file.
            if (decodeSampledBitmap?.compress(Bitmap.CompressFormat.JPEG, 50, baos) != true) return path
            // The whole encoded image is held in memory, then copied to the file in 1 KB chunks.
            inputStream = ByteArrayInputStream(baos.toByteArray())
            fos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            return file.path
        } catch (e: Exception) {
            e.printStackTrace()
            // 压缩失败时返回原始路径
            return path
        } finally {
            // Each stream is closed in its own try so a failure closing one still lets the other
            // be flushed and closed.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 压缩 Uri 对应的图片，并将其保存为 JPEG 格式
     *
     * @param context 上下文
     * @param uriClipUri 要压缩的图片 Uri
     * @return 返回压缩后的图片文件
     */
    fun compressToFile(context: Context, uriClipUri: Uri): File {
        // Re-encodes the image at full resolution as quality-50 JPEG into upload/temp.jpg, with no
        // downsampling, EXIF rotation or imgRatio update, unlike compressImage.
        val file = File(FileUtils2.getStorageDir(context, "upload"), "temp.jpg")
        var inputStream: ByteArrayInputStream? = null
        var fos: FileOutputStream? = null
        try {
            // An undecodable stream gives a null bitmap, so the compress call below throws and
            // control goes to the catch.
            val inputImage = context.contentResolver.openInputStream(uriClipUri).use { BitmapFactory.decodeStream(it) }
            val baos = ByteArrayOutputStream()
            inputImage.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            inputStream = ByteArrayInputStream(baos.toByteArray())
            fos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Deleting the target on failure removes any earlier temp.jpg, so a failed call
            // returns a File that does not exist.
            file.delete()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // 无论成功与否都返回目标文件
            return file
        }
    }

    /**
     * 获取 Uri 对应的文件；文件不存在时复制到本地临时文件
     *
     * @param context 上下文
     * @param uri 图片的 Uri
     */
    private fun getFileFromUri(context: Context, uri: Uri): File {
        // Uses uri.path directly when it names an existing file; otherwise the content stream is
        // copied to a path built from the upload directory's path string with "temp.jpg" appended,
        // and a File for that path is returned whether or not the copy worked.
        val file = File(uri.path)
        if (file.exists()) {
            return file
        }
        val tempPath = FileUtils2.getStorageDir(context, "upload").absolutePath + "temp.jpg"
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            fos = FileOutputStream(File(tempPath))
            val buffer = ByteArray(1024)
            var len: Int
            // A null stream from openInputStream throws here and is caught, leaving the temp file
            // empty or absent.
            while (inputStream!!.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (fos != null) {
                try {
                    fos.flush()
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            return File(tempPath)
        }
    }

    /**
     * 检查指定的 Uri 是否可以打开并读取
     * 
     * @param mContext 上下文 Context
     * @param uri 图片的 Uri
     */
    private fun canOpenUri(mContext: Context, uri: Uri): Boolean {
        // True only when a non-null stream opens and is closed again; any exception, such as a
        // missing file or a refused permission, gives false. cropImage uses this before starting a
        // crop.
        val cr = mContext.contentResolver
        return try {
            val fis = cr.openInputStream(uri)
            if (fis != null) {
                fis.close()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断图片尺寸是否足够（宽度和高度不能小于 400px）
     * 
     * @param mContext 上下文 Context
     * @param uri 图片的 Uri
     */
    private fun isLargeEnough(mContext: Context, uri: Uri): Boolean {
        // Only the image header is decoded (inJustDecodeBounds), so no pixel memory is allocated;
        // if the stream cannot be opened or decoded, the bounds stay below 400 and the image
        // counts as too small.
        val cr = mContext.contentResolver
        var fis: InputStream?
        try {
            fis = cr.openInputStream(uri)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            fis = null
        }

        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        // 防抖动
        opts.inDither = true
        // 格式ARGB_8888
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        BitmapFactory.decodeStream(fis, null, opts)
        try {
            fis?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val width = opts.outWidth
        val height = opts.outHeight
        // Both sides must be at least 400 px: 800x399 fails, 400x400 passes.
        return !(width < 400 || height < 400)
    }

    /**
     * 从相册选择图片
     * 
     * @param activity 上下文 Activity
     * @param requestCode 请求码
     */
    fun pickPhotoFromAlbum(activity: Activity, requestCode: Int): Boolean {
        // ACTION_PICK on the external images table returns the chosen item as data.data under
        // requestCode; a missing picker activity throws and is caught, so false means nothing was
        // launched.
        return try {
            val intent = Intent(Intent.ACTION_PICK, null)
            // 设置数据类型
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            Log.d("AlbumUtils", "choosePhotoFromAlbum,e:$e")
            false
        }
    }

    /**
     * 从相机拍照
     * 
     * @param activity 上下文 Activity
     * @param requestCode 请求码
     */
    private fun takePhotoWithCamera(activity: Activity, requestCode: Int): Uri? {
        // The output file is recreated and granted to every camera app before launch so the camera
        // can write the full-size image into it. The result intent is not relied on; the photo is
        // read back from the returned Uri, which the caller keeps in cameraUri.
        var cameraImageUri: Uri? = null
        try {
            val captureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 在startActivityForResult调用前添加调用该方法
            cameraImageUri = createCameraImageUri(activity)
            captureImage.apply{
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                grantCaptureUriPermission(activity, cameraImageUri)
                putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            }
            activity.startActivityForResult(captureImage, requestCode)
        } catch (e: Exception) {
            Log.d("AlbumUtils", "choosePhotoFromCamera,e:$e")
        }
        // Null when createCameraImageUri threw; if only the launch failed, the Uri is still
        // returned.
        return cameraImageUri
    }

    /**
     * 压缩并调整图片大小（基于最大宽高）
     * 
     * @param imagePath 图片路径
     */
    private fun decodeSampledBitmap(imagePath: String): Bitmap? {
        // Two passes: the first reads only the bounds to compute inSampleSize, the second decodes
        // the pixels at that sample size. Stickers are bounded by 240x240, everything else by
        // 1080x1920; with no uploadEntity, inSampleSize is left unset and the image is decoded at
        // full size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)

        uploadEntity?.run {
            if (type == "sticker") {
                options.inSampleSize = calculateInSampleSize(options, 240, 240)
            } else {
                options.inSampleSize = calculateInSampleSize(options, 1080, 1920)
            }
        }

        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(imagePath, options)
    }

    /**
     * 获取相机拍照时图片保存的 Uri
     * 
     * @param activity Activity 上下文 Activity
     */
    private fun createCameraImageUri(activity: Activity): Uri {
        // The same camera_image.jpg in app-specific external storage is reused; deleting and
        // recreating it leaves an empty file after a cancelled capture, which the size check in
        // onWebViewResult rejects.
        val file = File(activity.getExternalFilesDir(null), "camera_image.jpg")
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The authority has to match a FileProvider declared as "<package>.fileprovider", since
        // FileProvider.getUriForFile throws for an unknown authority.
        return FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
    }

    /**
     * 获取裁剪图片的临时 Uri
     * 
     * @param activity Activity 上下文 Activity
     */
    private fun createCropImageUri(activity: Activity): Uri {
        val file = File(StorageUtils.getStoragePath("picture", false), "crop_image.jpg")
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return Uri.fromFile(file)
    }

    /**
     * 读取图片旋转角度（根据 EXIF 信息）
     * 
     * @param imagePath 图片路径
     */
    private fun readExifRotation(imagePath: String): Int {
        // Only the three pure rotation tags map to degrees; normal, flipped and transposed
        // orientations, as well as an unreadable file, give 0, so no rotation is applied.
        var digree = 0
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(imagePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (exif != null) {
            val ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (ori) {
                ExifInterface.ORIENTATION_ROTATE_90 -> digree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> digree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> digree = 270
            }
        }
        return digree
    }

    /**
     * 计算压缩比例，用于加载图片时减少内存占用
     * 
     * @param options BitmapFactory 选项
     * @param reqWidth 请求的宽度
     * @param reqHeight 请求的高度
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Each dimension's ratio to its bound is rounded and the smaller one is kept, so one side
        // may still exceed its bound. e.g. 4000x3000 against 1080x1920: width 3.70 rounds to 4,
        // height 1.56 rounds to 2, result 2, decoding 2000x1500. A ratio below 0.5 rounds to 0,
        // which BitmapFactory treats as 1.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = (height.toFloat() / reqHeight).roundToInt()
            inSampleSize = (width.toFloat() / reqWidth).roundToInt()
            // 取宽高比例中较小的一个
            if (heightRatio < inSampleSize) {
                inSampleSize = heightRatio
            }
        }

        return inSampleSize
    }

    /**
     * 根据图片原始位置旋转图片
     * 
     * @param digree 旋转角度
     * @param inputBitmap 要旋转的图片
     */
    private fun rotateBitmap(digree: Int, inputBitmap: Bitmap?): Bitmap? {
        // createBitmap with the matrix returns a new rotated copy, with filtering for smoother
        // resampling; the input bitmap is not recycled here.
        var bitmap = inputBitmap
        val matrix = Matrix()
        matrix.postRotate(digree.toFloat())
        bitmap = bitmap?.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true) }

        return bitmap
    }

    /**
     * 保存 Bitmap 到指定路径
     * 
     * @param bitmap 要保存的 Bitmap
     * @param path 保存路径
     */
    private fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        // Writes JPEG at quality 100 whatever the path's extension; returns false for a null
        // bitmap or any exception.
        if (bitmap == null) {
            return false
        }

        return try {
            val file = File(path)
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            true
        } catch (localException: Exception) {
            false
        }

    }

    /**
     * 检查权限是否全部授权
     * 
     */
    fun checkPermissionGranted(
        requestCode: Int, grantResults:
        IntArray
    ): Boolean {
        // The first denied entry shows a toast chosen by requestCode (8 for camera, 4 for storage;
        // other codes show none) and returns false. An empty grantResults returns true.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                when(requestCode) {
                    // 相机权限
                    8 -> {
                        ToastUtils.showToastRes(R.string.permiss_no_pz)
                    }
                    // 存储权限
                    4 -> {
                        ToastUtils.showToastRes(R.string.permiss_no_rd)
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * 请求权限结果回调，处理权限授予情况
     * 
     * @param activity 上下文 Activity
     * @param requestCode 请求码
     * @param grantResults 授权结果数组
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int, grantResults:
        IntArray
    ): Boolean {
        // Applies the same denial check as checkPermissionGranted, then launches the step for the
        // code showPickOptions used: 4 opens the album under 30001, and 8 starts the camera under
        // 30002.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                when(requestCode) {
                    // 相机权限
                    8 -> {
                        ToastUtils.showToastRes(R.string.permiss_no_pz)
                    }
                    // 存储权限
                    4 -> {
                        ToastUtils.showToastRes(R.string.permiss_no_rd)
                    }
                }
                return false
            }
        }

        when (requestCode) {
            4 -> {
                return pickPhotoFromAlbum(
                    activity,
                    30001
                )
            }
            8 -> {
                // Capture needs mounted external storage; cameraUri is saved here so that both
                // result handlers can find the photo under 30002.
                return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    cameraUri = takePhotoWithCamera(activity, 30002)
                    true
                } else {
                    ToastUtils.showToastRes(R.string.storage_unusual)
                    false
                }
            }
            else -> {

            }
        }
        // Unknown request codes return false without showing a toast.
        return false
    }

    /**
     * 检查 Uri 是否可访问
     * 
     * @param mContext 上下文 Context
     * @param uri 要检查的 Uri
     */
    fun isUriAccessible(mContext: Context, uri: Uri?): Boolean {
        // A Uri whose path names an existing non-empty file is accepted at once. Otherwise, from
        // API 23 the Uri is opened through the ContentResolver: FileNotFoundException means
        // inaccessible, and a stream that opens counts as accessible even if it is empty. Below
        // API 23 only the file check applies.
        if (uri != null) {
            try {
                val file = File(uri.path)
                if (file.exists() && file.length() > 0) {
                    return true
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    val `in` = mContext.contentResolver.openInputStream(uri)
                    if (`in` != null) {
                        `in`.close()
                    }

                    return true
                }
            } catch (de: FileNotFoundException) {
                return false
            } catch (e: IOException) {
                // Any other IOException, for example from close, still counts as accessible, since
                // FileNotFoundException is caught first.
                return true
            }

            return false
        }
        return false
    }

    /**
     * 将 Uri 转换为可分享的 Uri（Android 6.0 及以上使用 FileProvider）
     * 
     * @param context 上下文 Context
     * @param uri 原始 Uri
     */
    fun toShareableUri(context: Context, uri: Uri?): Uri? {
        return uri?.run {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val photoFile = File(getPathFromUri(context, uri)!!)
                    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photoFile)
                } else {
                    Uri.parse("file://" + getPathFromUri(context, uri))
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 拍照授权
     * 
     * @param mContext 上下文 Context
     * @param mUri URI
     */
    private fun grantCaptureUriPermission(mContext: Context, mUri: Uri?) {
        // Read and write access to the output Uri is granted to every activity that can handle
        // ACTION_IMAGE_CAPTURE, since the camera app the user picks is not known before launch.
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(mContext.packageManager) != null) {
            val resInfoList = mContext.packageManager
                .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                mContext.grantUriPermission(
                    packageName, mUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
        }
    }

    //裁剪授权
    private fun grantCropUriPermission(mContext: Context, mUri: Uri?) {
        val cropIntent = Intent("com.android.camera.action.CROP")
        cropIntent.type = "image/*"
        cropIntent.data = mUri
        if (cropIntent.resolveActivity(mContext.packageManager) != null) {
            val resInfoList = mContext.packageManager
                .queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                mContext.grantUriPermission(
                    packageName, mUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
        }
    }

    /**
     * 校验图片后启动裁剪
     * 
     * @param activity  上下文 activity
     * @param cropOutSize 裁剪尺寸
     */
    private fun cropImage(activity: Activity, intentData: Uri?, cropOutSize: Int = 600) {
        // Does nothing for a null Uri. Shows a toast and stops if the image cannot be opened or
        // either side is below 400 px; otherwise it creates a fresh crop output file and starts
        // cropping under result code 30003.
        intentData?.run {

            if (!canOpenUri(activity, this)) {
                ToastUtils.showToastRes(R.string.pic_not_edit)
                return
            }

            if (!isLargeEnough(activity, this)) {
                ToastUtils.showToastRes(R.string.pic_upload_limit)
                return
            }

            cropUri = createCropImageUri(activity)

            if (cropUri != null) {
                startCropIntent(activity, intentData, cropUri!!, 30003, cropOutSize)
            }
        }
    }

    /**
     * 启动系统相机裁剪界面
     * 
     * @param activity  上下文 Activity
     * @param uri 图片 Uri
     * @param outUri 裁剪后图片 Uri
     * @param type 操作类型
     * @param outputSize 输出尺寸
     */
    private fun startCropIntent(activity: Activity, uri: Uri, outUri: Uri, type: Int, outputSize: Int) {
        // Access to both the source and the output Uri is granted to this app and to every crop
        // handler, because the crop activity reads one and writes the other. The request asks for
        // a square outputSize-by-outputSize JPEG (600x600 by default); a device without a crop
        // activity gets a toast.
        try {
            activity.grantUriPermission(activity.application.packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            activity.grantUriPermission(activity.application.packageName, outUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

            val intent = Intent("com.android.camera.action.CROP")
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            grantCropUriPermission(activity, uri)
            grantCropUriPermission(activity, outUri)

            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            intent.putExtra("scale", true)

            intent.putExtra("aspectX", 1) // 输出是X方向的比例
            intent.putExtra("aspectY", 1)

            intent.putExtra("outputX", outputSize)
            intent.putExtra("outputY", outputSize)

            // With return-data false, the result is read from outUri (cropUri) when 30003 returns,
            // not from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
            intent.putExtra("return-data", false)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            // 不需要人脸识别
            intent.putExtra("noFaceDetection", true)

            activity.startActivityForResult(intent, type)
        } catch (anf: ActivityNotFoundException) {
            ToastUtils.showToastRes( R.string.device_not_support_crop_action)
        }

    }

    /**
     * 在 onActivityResult 中调用，根据不同请求码进行处理
     * 
     * @param activity 上下文 Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored entirely, leaving the shared fields as they
        // were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // 相册选图
            30001 -> {
                if(data == null) {
                    return
                }
                // Converted before either branch so that cropping receives a Uri it can grant; a
                // null result makes both branches do nothing.
                val uri = toShareableUri(activity, data.data)

                if (uploadEntity?.isNotCrop == true) {
                    // 如果不需要裁剪，直接上传
                    uploadPickedImage(activity, uri)
                } else {
                    cropImage(activity, uri)
                }


            }

            // 相机拍照
            30002 -> {
                // A null cameraUri fails this check, so nothing is uploaded or cropped.
                if (isUriAccessible(activity, cameraUri)) {
                    if (uploadEntity?.isNotCrop == true) {
                        // 如果不需要裁剪，直接上传
                        uploadPickedImage(activity, cameraUri)
                    } else {
                        cropImage(activity, cameraUri)
                    }
                }

            }

            // 裁剪
            30003 -> {
                // 裁剪完成后上传
                uploadPickedImage(activity, cropUri)
            }
        }
    }

    /**
     * 在 WebView 中处理图片选择结果
     * 
     * @param webview WebView 实例
     * @param requestCode 请求码
     * @param data 返回的数据
     * @param isCompress 是否需要压缩
     */
    fun onWebViewResult(webview: WebView, requestCode: Int, data: Intent?, isCompress: Boolean = true) {
        // Unlike onActivityResult, resultCode is not checked. A cancelled crop, capture or pick is
        // caught only by the accessibility and empty-file checks or by a null Uri.
        when (requestCode) {
            30003 -> {
                if (isUriAccessible(webview.context, cropUri) && File(cropUri?.path ?: "").length() > 0) {
                    val uploadHandle = AppGlobals.uploadHandle
                    if (uploadHandle != null) {
                        cropUri?.let {
                            // Returning here skips the empty-path failure callback below.
                            uploadHandle.uploadImage(compressToFile(webview.context, it).absolutePath, uploadEntity)
                            return
                        }
                    }
                }
                // Reached when the crop output is unreadable or empty, or when there is no upload handler.
                webview.sendPhotoAlbumCallback("", 1, 1)
            }

            else -> {
                // Album results use the Uri from the intent. Camera results use cameraUri only if
                // its file has a non-zero size, so an empty file left by a cancelled capture, a
                // missing descriptor or an exception all give null.
                val selectPhotoUri: Uri? = when (requestCode) {
                    30001 -> {
                        data?.data
                    }
                    30002 -> {
                        cameraUri?.takeIf { uri ->
                            runCatching {
                                webview.context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize > 0 }
                            }.getOrNull() == true
                        }
                    }
                    else -> {
                        null
                    }
                }
                // With isCompress, a null Uri or a missing upload handler ends without any
                // callback, unlike the branch below.
                if (isCompress) {
                    val uploadHandle = AppGlobals.uploadHandle
                    if (uploadHandle != null && selectPhotoUri != null) {
                        uploadHandle.uploadImage(compressToFile(webview.context, selectPhotoUri).absolutePath, uploadEntity)
                    }
                } else {
                    // Without compression, the Uri's own path is sent with arguments 1 and 0; for
                    // a content Uri this is the provider path, not a filesystem path. toPath is
                    // null when there is no Uri, which triggers the empty-path callback with 1 and
                    // 1.
                    val toPath = selectPhotoUri?.run {
                        webview.sendPhotoAlbumCallback(path ?: "", 1, 0)
                    }

                    if (toPath == null) {
                        webview.sendPhotoAlbumCallback("", 1, 1)
                    }
                }
            }
        }
    }

}
