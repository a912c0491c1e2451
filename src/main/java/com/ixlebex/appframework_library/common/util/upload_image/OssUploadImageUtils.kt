package com.ixlebex.appframework_library.common.util.upload_image

import com.ixlebex.templatecoordinator.core.UploadImageUtils

/**
 * 图片上传（OSS）: one uploader serves the print records and the templates, see [UploadImageUtils].
 */
typealias OssUploadImageUtils = UploadImageUtils
