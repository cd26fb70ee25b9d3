package com.mm.neopanicguard.neopg.registrationv2.ghostmode

object GhostModePresenter {
    var enabled = false
    var doNotShowHintAgain = false
}
