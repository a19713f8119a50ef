// Stand-in for the BlueParrott SDK's BPHeadsetInt, which the SDK files in the tree don't hold:
// the type of the SDK's single headset instance (BPHeadsetImpl.getInstance), handed out as a
// BPHeadset by BPSdk.getBPHeadset.
package com.rennotia.blueparrottsdk;

interface BPHeadsetInt extends BPHeadset {
}
