/*
 * Tracks a set of files to fetch and downloads the missing ones one at a time, reporting progress
 * through DownLoadActionListener. getInstance creates a single shared instance on first use; init
 * must run before any download method, because it creates the URL-keyed table and the list of URLs
 * still needed. setDownLoadFileInfo fills both, adding a URL to the needed list only when its
 * local file is absent; initDownload then fixes the total count, and startDownload walks the
 * needed list and removes finished URLs afterwards. getDownTotalNum and getCurrentNum expose those
 * counts for progress display, and the constructor also seeds preference flags on first run.
 */
package com.valnolio.oniontech.JRMGuide.module.download;

import android.content.Context;

import com.valnolio.oniontech.JRMGuide.ApplicationContext;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.common.util.StringFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadManager implements ApplicationContext, DBContext {

    public final static int IMAGE_PATH = 0;
    public final static int VOICE_PATH = 1;
    public final static int MOVIE_PATH = 2;

    public final static int FILE_TYPE_NON = 0;
    public final static int FILE_TYPE_SDCARD = 1;
    public final static int FILE_TYPE_ASSETS = 2;

    private static DownloadManager Instance;

    private Context m_Context;
    /**
     * Every registered file keyed by its URL; a duplicate URL replaces the earlier entry.
     */
    private Hashtable<String, DownloadData> m_TableDownload;
    /**
     * URLs whose local file was absent at registration; entries are removed only after
     * downLoadFiles finishes with them.
     */
    private ArrayList<String> m_ListNeedDownload;
    /**
     * Snapshot of the table size taken by initDownload or the default methods; it is not updated
     * when the table changes later.
     */
    private int m_nDownMaxCnt;
    private boolean m_bDownloadLive;
    /**
     * Holds the preference value read before the constructor writes it, so checkStarted reports
     * false on the first run even though the flag is then stored as true.
     */
    private boolean m_bStarted;

    private final static String ASSECT_PATH = "download";

    /**
     * Thumbnail names, paired by index with galleryImageNames below; both arrays hold 51 entries,
     * which defaultDownLoadList relies on when it indexes the second array by the first one's
     * length.
     */
    private final String[] m_IconResIdList =
            {
                 "gallery_img1_s.png", "gallery_img2_s.png", "gallery_img3_s.png",
                 "gallery_img4_s.png", "gallery_img5_s.png", "gallery_img6_s.png", "gallery_img7_s.png",
                 "gallery_img8_s.png", "gallery_img9_s.png", "gallery_img10_s.png", "gallery_img11_s.png",
                 "gallery_img12_s.png", "gallery_img13_s.png", "gallery_img14_s.png", "gallery_img15_s.png",
                 "gallery_img16_s.png", "gallery_img17_s.png", "gallery_img18_s.png", "gallery_img19_s.png",
                 "gallery_img20_s.png", "gallery_img21_s.png", "gallery_img22_s.png", "gallery_img23_s.png",
                 "gallery_img24_s.png", "gallery_img25_s.png", "gallery_img26_s.png", "gallery_img27_s.png",
                 "gallery_img28_s.png", "gallery_img29_s.png", "gallery_img30_s.png", "gallery_img31_s.png",
                 "gallery_img32_s.png", "gallery_img33_s.png", "gallery_img34_s.png", "gallery_img35_s.png",
                 "gallery_img36_s.png", "gallery_img37_s.png", "gallery_img38_s.png", "gallery_img39_s.png",
                 "gallery_img40_s.png", "gallery_img41_s.png", "gallery_img42_s.png", "gallery_img43_s.png",
                 "gallery_img44_s.png", "gallery_img45_s.png", "gallery_img46_s.png", "gallery_img47_s.png",
                 "gallery_img48_s.png", "gallery_img49_s.png", "gallery_img50_s.png", "gallery_img51_s.png"
            };

    private final String[] galleryImageNames =
            {
                "gallery_img1.png", "gallery_img2.png", "gallery_img3.png",
                "gallery_img4.png", "gallery_img5.png", "gallery_img6.png", "gallery_img7.png", "gallery_img8.png",
                "gallery_img9.png", "gallery_img10.png", "gallery_img11.png", "gallery_img12.png", "gallery_img13.png",
                "gallery_img14.png", "gallery_img15.png", "gallery_img16.png", "gallery_img17.png", "gallery_img18.png",
                "gallery_img19.png", "gallery_img20.png", "gallery_img21.png", "gallery_img22.png", "gallery_img23.png",
                "gallery_img24.png", "gallery_img25.png", "gallery_img26.png", "gallery_img27.png", "gallery_img28.png",
                "gallery_img29.png", "gallery_img30.png", "gallery_img31.png", "gallery_img32.png", "gallery_img33.png",
                "gallery_img34.png", "gallery_img35.png", "gallery_img36.png", "gallery_img37.png", "gallery_img38.png",
                "gallery_img39.png", "gallery_img40.png", "gallery_img41.png", "gallery_img42.png", "gallery_img43.png",
                "gallery_img44.png", "gallery_img45.png", "gallery_img46.png", "gallery_img47.png", "gallery_img48.png",
                "gallery_img49.png", "gallery_img50.png", "gallery_img51.png"
            };

    /**
     * On the first run (the STARTING flag unset), sets the flag and turns on three auto-login
     * preferences; later constructions only read the flag.
     */
    private DownloadManager()
    {
        m_bStarted = SharedPreperenceUtil.getInstance().getBooleanValue
                ("STARTING", "FLAG");
        if(!m_bStarted)
        {
            SharedPreperenceUtil.getInstance().setBooleanValue
            ("STARTING", "FLAG", true);

            SharedPreperenceUtil.getInstance().setBooleanValue
            ("FACEBOOK", "AUTO_LOGIN", true);
            SharedPreperenceUtil.getInstance().setBooleanValue
            ("TWITTER", "AUTO_LOGIN", true);
            SharedPreperenceUtil.getInstance().setBooleanValue
            ("AUTOCHECK", "AUTO_LOGIN", true);

        }
    }

    /**
     * Lazy creation without synchronization; callers are expected to reach it from one thread.
     */
    public static DownloadManager getInstance()
    {
        if (Instance == null)
        {
            Instance = new DownloadManager();
        }
        return Instance;
    }

    /**
     * Replaces both collections, discarding any earlier registrations.
     */
    public void init(Context context)
    {
        m_Context = context;

        m_TableDownload = new Hashtable<String, DownloadData>();
        m_ListNeedDownload = new ArrayList<String>();
    }

    /**
     * The category-specific list step adds no entries here, so the total becomes the current table
     * size.
     */
    public void initDownload(int category)
    {
        initDownLoadList(category);
        m_nDownMaxCnt = m_TableDownload.size();
    }

    public void defaultallDownload()
    {
        m_nDownMaxCnt = m_TableDownload.size();
    }

    public void defaultDownload()
    {
        m_nDownMaxCnt = m_TableDownload.size();
    }

    public boolean checkStarted()
    {
        return m_bStarted;
    }

    public boolean checkDownload()
    {
        boolean bNeed = false;
        if (m_ListNeedDownload != null)
        {
            if (m_ListNeedDownload.size() > 0)
            {
                bNeed = true;
            }
        }
        return bNeed;
    }

    /**
     * path and name are concatenated with no separator, so path must end with "/"; a URL
     * registered twice while its file is missing appears twice in the needed list.
     */
    private void setDownLoadFileInfo(String path, String name, String url)
    {
        m_TableDownload.put(url, new DownloadData(path, name, url));
        if (!FileFilter.checkPath(false, path + name))
        {
            m_ListNeedDownload.add(url);
        }
    }

    private void initDownLoadList(int category)
    {
    }

    private void defaultallDownLoadList()
    {

    }


    private void defaultDownLoadList()
    {
        // Registers one database file and then, for each of the 51 indexes, a thumbnail and a full
        // image, 103 entries in all.
        setDownLoadFileInfo("/sdcard/.com.valnolio.oniontech.JRMGuide/mapdata/db/", "img.sqlite",
                "http://203.0.113.10/contents/TOUR/ETC/1/mapData/en/1_img.sqlite");

        for (int i = 0; i < m_IconResIdList.length; i++)
        {
            setDownLoadFileInfo("/sdcard/.com.valnolio.oniontech.JRMGuide/download/res/", m_IconResIdList[i],
                    "http://203.0.113.10/contents/TOUR/ETC/1/galleryImages/gallery_sum/" + m_IconResIdList[i]);
            setDownLoadFileInfo("/sdcard/.com.valnolio.oniontech.JRMGuide/download/res/", galleryImageNames[i],
                    "http://203.0.113.10/contents/TOUR/ETC/1/galleryImages/gallery_en/" + galleryImageNames[i]);
        }
    }

    public int getDownTotalNum()
    {
        return m_nDownMaxCnt;
    }

    /**
     * Files finished so far; for example, a total of 103 with 3 URLs still needed gives 100.
     */
    public int getCurrentNum()
    {
        return m_nDownMaxCnt - m_ListNeedDownload.size();
    }

    public void startDownload(DownLoadActionListener actionListener)
    {
        m_bDownloadLive = true;
        downLoadFiles(actionListener);
    }

    public void stopDownload()
    {
        m_bDownloadLive = false;
    }

    /**
     * Downloads each needed URL in order on the caller's thread. Finished URLs are collected in
     * downlist and removed from m_ListNeedDownload only after the loop, so the indexes stay valid
     * while it runs. A stop request is checked before each file and ends the run silently; an
     * IOException deletes the partial file, reports FAIL and stops; otherwise COMPLETE follows the
     * last file.
     */
    private void downLoadFiles(final DownLoadActionListener actionListener)
    {
        ArrayList<String> downlist = new ArrayList<String>();
        int cnt = downlist.size();
        DownloadData downFile;
        FileFilter.NetworkFileData netFile;
        String filePath = null;

        for (int i = 0, n = m_ListNeedDownload.size(); i < n; i++)
        {
            if (m_bDownloadLive)
            {
                try
                {
                    filePath = null;
                    downFile = m_TableDownload.get(m_ListNeedDownload.get(i));
                    netFile = FileFilter.networkFileLoad(downFile.getFileURL());

                    // The second argument is the 1-based number of the file now starting: with a
                    // total of 10 and 4 still needed, the first pass gives 10 - (4 - 0 - 1) = 7
                    // and the next gives 8.
                    actionListener.downloadAction(DownLoadActionListener.INIT, m_nDownMaxCnt - (m_ListNeedDownload.size() - cnt - 1), netFile.size);

                    // Set only after INIT so that the failure path deletes a file only once its
                    // save has begun.
                    filePath = downFile.getFilePath() + downFile.getFileName();

                    FileFilter.saveFile(netFile.inputStream[0], downFile.getFilePath(), downFile.getFileName(), new FileFilter.FileSaveStateListener()
                    {
                        public void updateState(int state, int nFileOffset)
                        {
                            // State 0 reports progress as an UPDATE with the byte offset; any
                            // other state is reported as the END of this file.
                            if (state == 0)
                                actionListener.downloadAction(DownLoadActionListener.UPDATE, 0, nFileOffset);
                            else
                                actionListener.downloadAction(DownLoadActionListener.END, 0, nFileOffset);
                        }
                    });

                    downlist.add(m_ListNeedDownload.get(i));
                    cnt = downlist.size();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    for (int j = 0; j < downlist.size(); j++)
                    {
                        m_ListNeedDownload.remove(downlist.get(j));
                    }

                    // filePath stays null when the failure came before the save, leaving any
                    // earlier file untouched.
                    if(filePath != null)
                    {
                        FileFilter.fileDelete(filePath);
                    }

                    actionListener.downloadAction(DownLoadActionListener.FAIL, 0, 0);
                    return;
                }

                continue;
            } else
            {
                for (int j = 0; j < downlist.size(); j++)
                {
                    m_ListNeedDownload.remove(downlist.get(j));
                }

                return;
            }
        }
        for (int j = 0; j < downlist.size(); j++)
        {
            m_ListNeedDownload.remove(downlist.get(j));
        }
        actionListener.downloadAction(DownLoadActionListener.COMPLETE, 0, 0);
    }

    /**
     * Returns FILE_TYPE_SDCARD when path + name exists on storage, otherwise FILE_TYPE_ASSETS when
     * name is listed in the assets "download" folder, otherwise FILE_TYPE_NON; an error listing
     * the assets also yields FILE_TYPE_NON.
     */
    public int checkDownloadFile(String path, String name)
    {
        int nCheck = FILE_TYPE_NON;
        if (FileFilter.checkPath(false, path + name))
        {
            nCheck = FILE_TYPE_SDCARD;
        }
        else
        {
            try
            {
                String[] list = m_Context.getAssets().list(ASSECT_PATH);
                if (StringFilter.getSearchTextFromStringArray(list, name) != null)
                {
                    nCheck = FILE_TYPE_ASSETS;
                }
            } catch (IOException e)
            {}
        }
        return nCheck;
    }

    /**
     * Returns false at the first existing directory whose listing lacks the paired name; a
     * directory for which checkPath(false) is false is skipped, not treated as missing. path must
     * be at least as long as name, and an empty name array gives true.
     */
    public boolean checkDownloadFromConId(String[] path, String[] name) {
        boolean rValue = false;

        for (int i = 0; i < name.length; i++) {
            FileFilter.checkPath(true, path[i]);

            if (FileFilter.checkPath(false, path[i])) {

                String[] list = FileFilter.getFileList(path[i]);
                if (StringFilter.getSearchTextFromStringArray(list, name[i]) == null) {
                    return rValue;
                }
            }
        }
        rValue = true;
        return rValue;
    }

    /**
     * Forwards only state-0 progress, tagged with conId; no END is sent, and an IOException from
     * the save reaches the caller.
     */
    public void downloadFile(String path, final int conId, String url, String name, final DownLoadActionListener listener) throws IOException {
        FileFilter.saveFile(
                url,
                path,
                name,
                new FileFilter.FileSaveStateListener() {
                    @Override
                    public void updateState(int state, int result) {
                        if (state == 0) {
                            listener.downloadAction(DownLoadActionListener.UPDATE, conId, result);
                        }
                    }
                }
        );
    }

    /**
     * The collections are emptied but kept, so files can be registered again without calling init;
     * m_nDownMaxCnt keeps its old value.
     */
    public void destroy()
    {
        m_TableDownload.clear();
        m_ListNeedDownload.clear();
    }

    /**
     * Callback for download events; conId carries the file number for INIT, the caller's id in
     * downloadFile and 0 otherwise, while value carries a size or byte offset.
     */
    public static interface DownLoadActionListener
    {
        public final static int INIT = 0;
        public final static int UPDATE = 1;
        public final static int END = 2;
        public final static int COMPLETE = 3;
        public final static int CANCELE = 4;
        public final static int FAIL       = 5;
        public final static int REFLASH    = 6;

        public void downloadAction(int action, int conId, int value);
    }

}
