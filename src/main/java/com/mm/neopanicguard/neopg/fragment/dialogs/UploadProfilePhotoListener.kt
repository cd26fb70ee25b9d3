package com.mm.neopanicguard.neopg.fragment.dialogs

interface UploadProfilePhotoListener {

    enum class UploadPhotoType { GALLERY, CAMERA }

    fun upload(type: UploadPhotoType?)
}
