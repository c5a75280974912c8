package com.lc.media.utils

/**
 * Reads the ability lists the cloud reports for a device and its channels: comma-separated names
 * such as "AudioTalk,PTZ,AudioTalkV1".
 */
object DeviceAbilityHelper {

    /**
     * True when the device or the channel lists any of abilities (whole names, case as written).
     */
    fun isHasAbility(deviceAbility: String?, channelAbility: String?, vararg abilities: String): Boolean {
        val owned = listOfNotNull(deviceAbility, channelAbility)
            .flatMap { it.split(",") }
            .map { it.trim() }
        return abilities.any { it in owned }
    }
}
