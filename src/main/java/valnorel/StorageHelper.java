/*
 * Each method gets a fresh StoragePaths from StoragePathsFactory and checks or creates plain
 * directories. exists and create deal only with the base directory. existsAll checks every
 * directory, and createAll hands creation over to ActivityUtils.createAppDirectories.
 */
package valnorel;

import android.content.Context;

import java.io.File;

/**
 * Checks and creates the app's storage directories (see StoragePaths): the base directory alone,
 * or all of them.
 */
public class StorageHelper
{
    /**
     * The internal base directory exists.
     */
    public boolean exists(Context context)
    {
        return new File(StoragePathsFactory.createStoragePaths().getBasePath()).isDirectory();
    }

    public void create(Context context)
    {
        File base = new File(StoragePathsFactory.createStoragePaths().getBasePath());
        if (!base.isDirectory()) {
            // mkdirs also creates any missing parent directories of the base path.
            base.mkdirs();
        }
    }

    /**
     * The base directory and, when external storage is mounted, the recordings, dump, dump
     * descriptor and log directories all exist.
     */
    public boolean existsAll(Context context)
    {
        StoragePaths paths = StoragePathsFactory.createStoragePaths();
        if (!new File(paths.getBasePath()).isDirectory()) {
            return false;
        }
        // Without external storage, the base directory alone counts as everything present.
        if (!paths.hasExternalStorage()) {
            return true;
        }
        // The checks stop at the first missing directory.
        return new File(paths.getCallRecordingsDir()).isDirectory()
                && new File(paths.getDumpDir()).isDirectory()
                && new File(paths.getDumpDescriptorDir()).isDirectory()
                && new File(paths.getLogDir()).isDirectory();
    }

    public void createAll(Context context)
    {
        ActivityUtils.createAppDirectories();
    }
}
