package com.mm.neopanicguard.neopg.registrationv2.settings.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.fragment.dialogs.UploadProfilePhotoListener
import com.mm.neopanicguard.neopg.fragment.dialogs.UploadProfilePhotoListener.UploadPhotoType
import com.mm.neopanicguard.neopg.registrationv2.registration.fragments.BaseRegistrationFragment

/**
 * The profile's pages in one flipper: the photo page first, then the next page with the avatar as set.
 */
class ProfileFragment : BaseRegistrationFragment() {

    companion object {
        private const val TUTORIAL = "tutorial"

        @JvmStatic
        fun newInstance(tutorial: Boolean) = ProfileFragment().apply {
            arguments = Bundle().apply { putBoolean(TUTORIAL, tutorial) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listener = requireActivity() as UploadProfilePhotoListener
        view.findViewById<View>(R.id.buttonGallery).setOnClickListener { listener.upload(UploadPhotoType.GALLERY) }
        view.findViewById<View>(R.id.buttonCamera).setOnClickListener { listener.upload(UploadPhotoType.CAMERA) }
    }

    fun setAvatarUrl(uri: Uri?) {
        for (id in listOf(R.id.imageViewAvatar, R.id.imageViewAvatarNext)) {
            requireView().findViewById<ImageView>(id).setImageURI(uri)
        }
    }

    fun showNextPage() {
        requireView().findViewById<ViewFlipper>(R.id.profileFlipper).showNext()
    }
}
