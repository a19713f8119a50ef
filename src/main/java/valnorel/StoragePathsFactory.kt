/*
 * Creates StoragePaths from the app singleton and the global configuration.
 */
@file:JvmName("StoragePathsFactory")

package valnorel

import com.valnorel.android.phone.ValnorelApp

fun createStoragePaths() : StoragePaths =
    StoragePaths(ValnorelApp.getInstance(), ConfigStore.getConfiguration())
