/*
 * Prepares the microphone permission and returns the host activity's stream of permission results
 * for the caller to collect.
 */
package com.calrarex.telsanix_client_core.widgets.voiceinput

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import unnamed.AudioPermissionChecker
import unnamed.PermissionHost
import unnamed.PermissionStatus

/**
 * Asks for the microphone through the activity's permission request (the system's dialog), unless
 * it is allowed already, and gives the activity's permission results: every permission's status
 * after each answer.
 */
fun Fragment.getRequestPermissionsFlow(): Flow<Map<String, PermissionStatus>> {
    // The activity must implement PermissionHost or this cast throws; for a detached fragment,
    // requireActivity throws.
    val host = requireActivity() as PermissionHost
    val microphone = AudioPermissionChecker(host)
    // dismiss() runs only when the status is anything other than Granted.
    if (microphone.getStatus() != PermissionStatus.Granted) microphone.dismiss()
    return host.getPermissionRequest().alertChannel
}
