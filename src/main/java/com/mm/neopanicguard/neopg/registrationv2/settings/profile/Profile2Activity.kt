/*
 * Hosts the profile fragment and runs its avatar photo flow. The fragment calls upload with a
 * source, and the activity checks permissions before opening an image picker or a camera capture
 * into a FileProvider URI. Results return through onActivityResult: picked or captured images go
 * to UCrop for a square crop into the cache file "cropped", and the cropped URI is handed to the
 * fragment, which moves to its next page. avatarFileName carries the camera target from
 * startPhotoIntent to the capture result and is saved across recreation.
 */
package com.mm.neopanicguard.neopg.registrationv2.settings.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.activity.ActionActivity
import com.mm.neopanicguard.neopg.activity.BaseActivity
import com.mm.neopanicguard.neopg.fragment.dialogs.UploadProfilePhotoListener
import com.mm.neopanicguard.neopg.mask.AppAppearanceManager
import com.mm.neopanicguard.neopg.registrationv2.BaseRegistrationActivity
import com.mm.neopanicguard.neopg.registrationv2.registration.fragments.BaseRegistrationFragment
import com.mm.neopanicguard.neopg.util.PermissionUtils
import com.soundcloud.android.crop.Crop
import com.yalantis.ucrop.UCrop

import java.io.File

class Profile2Activity : BaseRegistrationActivity(), UploadProfilePhotoListener {

    companion object {
        /**
         * onActivityResult tells the camera result apart from the picker and crop results only by
         * this request code.
         */
        private const val IMAGE_CAPTURE_CODE = 2
    }

    /**
     * Target URI for the camera image, set in startPhotoIntent. It is the fallback when the camera
     * result carries no data URI.
     */
    var avatarFileName: Uri? = null
    var profileFragment: ProfileFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseActivity.lastActiveActivity = this
        setContentView(R.layout.activity_contacts2)
        supportActionBar?.hide()

        val tutorial = intent.getBooleanExtra(ActionActivity.OPEN_TUTORIAL, false)
        // The activity can be destroyed while the camera is in front, so the capture URI is
        // restored here.
        avatarFileName = savedInstanceState?.getParcelable("avatarFileName")
        // A recreated screen keeps the fragment that the fragment manager restored.
        profileFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as ProfileFragment?
        if (profileFragment == null) {
            profileFragment = ProfileFragment.newInstance(tutorial)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, profileFragment!!)
                .commit()
        }
        // After each back stack change, whatever fragment is now in the container is reloaded. The
        // cast assumes it is a BaseRegistrationFragment and throws ClassCastException otherwise.
        supportFragmentManager.addOnBackStackChangedListener {
            val f = supportFragmentManager.findFragmentById(R.id.fragment_container) ?: return@addOnBackStackChangedListener
            (f as BaseRegistrationFragment).reload() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("avatarFileName", avatarFileName)
    }

    override fun onBack(fragment: Fragment) {
        // Pops one entry at once, which fires the back stack listener set up in onCreate.
        supportFragmentManager.popBackStackImmediate()
    }

    override fun upload(type: UploadProfilePhotoListener.UploadPhotoType?) {
        type ?: return
        when (type) {
            UploadProfilePhotoListener.UploadPhotoType.GALLERY -> {
                // Storage permission is checked only below Android S. On S and later the picker
                // opens directly. The request branch does not open the picker.
                if (!PermissionUtils.isPermissionsGranted(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    PermissionUtils.callPermissions(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
                } else {
                    pickAvatar()
                }
            }
            UploadProfilePhotoListener.UploadPhotoType.CAMERA ->
                if (PermissionUtils.isPermissionsGranted(this, arrayOf("android.permission.CAMERA"))) {
                    startPhotoIntent()
                } else {
                    PermissionUtils.callPermissions(this, arrayOf("android.permission.CAMERA"))
                }
            else -> {}
        }
    }

    /**
     * Sets the skip flag before leaving for the picker. onActivityResult clears it.
     */
    fun pickAvatar() {
        AppAppearanceManager.setSkipOnce(true)
        Crop.pickImage(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared on every result, whatever its codes, so the flag set before the picker or camera
        // does not linger.
        AppAppearanceManager.setSkipOnce(false)

        if (resultCode == UCrop.RESULT_ERROR) {
            val error = UCrop.getError(data!!)
            print(error)
        }
        // Every non-OK result, including cancel and a UCrop error, goes to super and stops here.
        // Later branches only see RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // A finished UCrop crop passes its output URI to the fragment, which then advances.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val resultUri = UCrop.getOutput(data)
                profileFragment?.setAvatarUrl(resultUri)
                profileFragment?.showNextPage()
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            if (requestCode == Crop.REQUEST_PICK) {
                if (resultCode == Activity.RESULT_OK) {
                    // The same cache file is used on every pass, so each new crop overwrites the
                    // last one.
                    val destinationFileName = Uri.fromFile(File(cacheDir, "cropped"))
                    if (data != null) {
                        val options = UCrop.Options()
                        options.setToolbarTitle(getString(R.string.edit_avatar_image))

                        // The crop is fixed at 1:1 and capped at 256 px. For example, a 1000x800
                        // image yields a square scaled to at most 256x256.
                        UCrop.of(data.data!!, destinationFileName)
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(256, 256)
                            .withOptions(options)
                            .start(this)
                    }
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                profileFragment?.setAvatarUrl(Crop.getOutput(data))
                profileFragment?.showNextPage()
            } else if (requestCode == IMAGE_CAPTURE_CODE && resultCode == Activity.RESULT_OK) {
                val destinationFileName = Uri.fromFile(File(cacheDir, "cropped"))
                // The URI in the result data is preferred. When data or its URI is null, the file
                // passed as the camera output is used instead.
                val resultUri = if (data != null && data.data != null)
                    data.data
                else
                    avatarFileName

                val options = UCrop.Options()
                options.setToolbarTitle("Edit Avatar Image")

                UCrop.of(resultUri!!, destinationFileName)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(256, 256)
                    .withOptions(options)
                    .start(this)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun startPhotoIntent() {
        AppAppearanceManager.setSkipOnce(true)

        // Installs an empty VM policy, which turns off StrictMode VM checks for the rest of the
        // process.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws.
        var outputFileName = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path
        outputFileName += File.separator + "avatar.jpg"
        val fileavatar = File(outputFileName)

        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        avatarFileName = FileProvider.getUriForFile(this, "com.mm.tsu.fileprovider", fileavatar)
        // "output" is the MediaStore EXTRA_OUTPUT key, which tells the camera app where to write
        // the full-size image.
        cameraIntent.putExtra("output", avatarFileName)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Closes the screen whatever is on the back stack, unlike onBack, which pops one entry.
     */
    override fun onBackPressed() {
        finish()
    }
}
