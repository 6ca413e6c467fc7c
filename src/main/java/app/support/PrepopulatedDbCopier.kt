/*
 * Restores the current farm's database from a bundled asset. The target path is resolved while the
 * farm is still current, since it depends on the farm id. The farm is then closed and its file
 * deleted. The asset is copied into its place, and a toast reports the outcome.
 */
package app.support

import android.content.Context
import android.widget.Toast
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.TelteTecDatabaseHelper
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object PrepopulatedDbCopier {
    // Replaces the current database file with the bundled backup asset
    @JvmStatic
    fun Context.restorePrepopulated() {
        val app = TelteTecApplication
        val dbFile = getDatabasePath(
            TelteTecDatabaseHelper.databaseNameFor(
                app.instance, app.instance.getCurrentFarmId()
            )
        )
        val constants = app.instance
        constants.closeCurrentFarm()
        // If the asset then fails to open, only a toast is shown and the deleted file is not
        // recreated.
        dbFile.delete()

        try {
            val assetManager = assets
            assetManager.open("CF_backup.db").use { inputStream ->
                FileOutputStream(dbFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            Toast.makeText(
                this,
                "Copying of database: CF_backup.db is successful",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: FileNotFoundException) {
            Toast.makeText(
                this,
                "Asset file not found: CF_backup.db",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: IOException) {
            Toast.makeText(
                this,
                "Error copying pre-populated database: ${e.message}",
                Toast.LENGTH_LONG
            ).show()
        }

        TelteTecApplication.database
    }
}
