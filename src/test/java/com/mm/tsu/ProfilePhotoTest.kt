/*
 * Drives Profile2Activity's photo flow under Robolectric, answering each started activity by hand.
 * A gallery pick is fed back as a content URI and must start a square UCrop request; the crop
 * result must then switch the flipper and load a bitmap avatar. The camera path checks that the
 * first tap only asks for the permission. Once the permission is granted, the capture must target
 * a file-provider URI that survives activity recreation and becomes the crop's input. JUnit builds
 * a new instance per test, so each test gets its own resumed activity.
 */
package com.mm.tsu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ViewFlipper

import com.mm.neopanicguard.neopg.registrationv2.settings.profile.Profile2Activity
import com.mm.neopanicguard.neopg.util.PermissionUtils
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfilePhotoTest {

    /**
     * setup() runs create, start and resume, so views exist before any click; the controller is
     * kept so the camera test can recreate the activity.
     */
    private val controller = Robolectric.buildActivity(Profile2Activity::class.java).setup()
    /**
     * A getter rather than a stored value, because recreate() replaces the instance the controller
     * holds; a cached reference would still point at the destroyed activity.
     */
    private val activity get() = controller.get()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Pops the oldest recorded startActivityForResult call, so each use consumes one request and
     * calls must follow the order the activity started them.
     */
    private fun nextRequest() = shadowOf(activity).nextStartedActivityForResult

    @Test
    fun galleryImageIsCroppedAndSetAsAvatar() {
        click(R.id.buttonGallery)
        val pick = nextRequest()
        assertEquals(9162, pick.requestCode)
        // receiveResult pairs the result with the request code recorded for this intent, so the
        // activity gets it as if the gallery had returned this content URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        val crop = nextRequest()
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        val cropped = File(activity.cacheDir, "cropped")
        // The crop must write into a file named cropped in the cache directory, compared here as a
        // file URI.
        assertEquals(Uri.fromFile(cropped), crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI))
        assertEquals(256, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0))
        // Checking X divided by Y accepts any equal pair, such as 1 and 1; if both extras were
        // missing, 0f / 0f gives NaN and the assertion fails.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))

        // The crop screen cannot run here: answer as it would, with an image that Robolectric can decode.
        val image = Uri.parse("android.resource://com.mm.tsu/" + R.drawable.ic_launcher)
        // Answered on the crop request's intent so it arrives under UCrop.REQUEST_CROP, with the
        // image in the extra UCrop puts its output in.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, image))
        // Child 1 of the flipper must be showing once a cropped image arrives.
        assertEquals(1, activity.findViewById<ViewFlipper>(R.id.profileFlipper).displayedChild)
        assertTrue(activity.findViewById<ImageView>(R.id.imageViewAvatarNext).drawable is BitmapDrawable)
        // Back on the avatar page is expected to finish the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cameraAsksForPermissionThenCapturesIntoTheCrop() {
        click(R.id.buttonCamera)
        // Without the permission the first tap must only request it; lastRequestedPermission holds
        // the array passed to requestPermissions.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // The permission request also shows up as a started-for-result request with
        // PermissionUtils' code; popping it here keeps it from being taken for the capture below.
        assertEquals(PermissionUtils.PERMISSIONS_REQUEST_CODE, nextRequest().requestCode)
        // Granting at application level lets the second tap skip the request and launch the
        // capture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.buttonCamera)
        val capture = nextRequest()
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.action)
        // The "output" key is MediaStore.EXTRA_OUTPUT, the URI the camera writes its picture to.
        val output = capture.intent.getParcelableExtra<Uri>("output")!!
        assertEquals("com.mm.tsu.fileprovider", output.authority)
        // Recreation mimics the activity being destroyed while the camera is in front; afterwards
        // exactly one fragment must be attached, not one per creation.
        controller.recreate()
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        // With null data, the only source for the picture is the URI handed out before recreation,
        // so the crop input must equal it.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(output, nextRequest().intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
    }
}
