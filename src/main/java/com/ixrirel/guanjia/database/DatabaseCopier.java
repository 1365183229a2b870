/*
 * Installs the app's SQLite database by copying a bundled raw resource into the app's database
 * directory the first time, and can delete that file. installDatabase copies only when no file
 * exists, so replacing the database needs deleteDatabase first. Failures are logged and swallowed
 * rather than thrown to the caller.
 */
package com.ixrirel.guanjia.database;

import android.content.Context;
import android.os.Environment;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.CrashLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拷贝数据库基本类，用于将raw里面的数据库文件拷贝生成SQLite3数据库.
 */
public class DatabaseCopier {

    private Context context;
    /**
     * At most this many bytes are read per pass, so a 100,000-byte resource takes at least three
     * reads, such as 40,000, 40,000 and 20,000.
     */
    private int BUFFER_SIZE = 40000;
    public String DB_NAME = "ixrirel_jizhang.db";//保存的数据库文件名
    public String PACKAGE_NAME = "com.ixrirel.guanjia";
    public String DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME + "/databases";

    public DatabaseCopier(Context context) {
        this.context = context;
        // The directory comes from the platform's database path for DB_NAME, replacing the value
        // built in the field initialiser.
        DB_DIR = context.getDatabasePath(DB_NAME).getParent();
    }

    public void installDatabase() {
        //如果数据库不存在，将初始化的数据库拷贝到本地
        copyRawResource(DB_DIR, DB_DIR + "/" + DB_NAME);
    }

    /**
     * 删除数据库.
     */
    public boolean deleteDatabase() {
        // Returns false if the file is absent or cannot be removed.
        return new File(DB_DIR + "/" + DB_NAME).delete();
    }

    /**
     * 拷贝数据库，它是从raw文件中读取出二进制流，写入到SQLite数据文件中去.
     *
     * @param dirPath  数据库目录
     * @param filePath 数据库文件路径
     */
    private void copyRawResource(String dirPath, String filePath) {
        try {
            File newDBFile = new File(filePath);
            File fileDir = new File(dirPath);

            //如果数据库文件不存在
            if (!newDBFile.exists()) {
                //如果不存在父目录
                if (!fileDir.exists()) {
                    fileDir.mkdirs();//创建自己目录
                }

                InputStream inputStream = context.getResources().openRawResource(R.raw.ixrirel_jizhang);
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            // CrashLogger prefixes the tag, so entries appear as IxriRel_Database, and it writes
            // nothing unless LogWrapper has been enabled.
            CrashLogger.error("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            CrashLogger.error("Database", "IO exception");
            e.printStackTrace();
            // a partly written file would keep the next start from copying again
            new File(filePath).delete();
        } catch (Exception e) {
            // Other exceptions, such as a missing raw resource, are logged here without a stack
            // trace.
            CrashLogger.error("Database", "exception");
        }
    }
}
