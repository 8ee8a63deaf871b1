package com.evvazo.wanted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private File root;
    private FileBrowser browser;

    @Before
    public void start() throws Exception {
        root=Environment.getExternalStorageDirectory();
        new File(root, "album").mkdirs();
        new File(root, ".cache").mkdirs();
        for (String name : new String[] { "a.JPG", "b.jpg", "c.png", "album/d.jpg" }) new File(root, name).createNewFile();
        Intent intent=new Intent().putExtra("filter", "jpg").putExtra("filename", "wanted.jpg");
        browser=Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
    }

    private List<String> listed() {
        ListView list=(ListView)browser.findViewById(R.id.filelist);
        String[] items=new String[list.getCount()];
        for (int i=0;i<items.length;i++) items[i]=list.getItemAtPosition(i).toString();
        return Arrays.asList(items);
    }

    private void click(String item) {
        ListView list=(ListView)browser.findViewById(R.id.filelist);
        list.performItemClick(null, listed().indexOf(item), 0);
    }

    private EditText fileName() {
        return (EditText)browser.findViewById(R.id.filename);
    }

    @Test
    public void listsFoldersFirstThenFilteredFilesAndNavigates() {
        List<String> top=listed();
        assertEquals("<album>", top.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("a.JPG", "b.jpg")), new HashSet<String>(top.subList(1, top.size())));
        assertEquals("wanted.jpg", fileName().getText().toString());

        click("<album>");
        assertEquals(Arrays.asList("<..>", "d.jpg"), listed());
        assertEquals(new File(root, "album").getAbsolutePath(), browser.getTitle().toString());
        click("<..>");
        assertEquals(top, listed());

        click("a.JPG");
        assertEquals("a.JPG", fileName().getText().toString());
    }

    @Test
    public void parentEntriesFromOutsideStorageStopAtFileSystemRoot() {
        Intent intent=new Intent().putExtra("path", root.getParent());
        browser=Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
        for (int i=0;i<100 && listed().contains("<..>");i++) click("<..>");
        assertEquals("/", browser.getTitle().toString());
    }

    @Test
    public void okReturnsPathInCurrentFolderAndWarnsWithoutName() {
        // The keyboard's action key accepts the name as OK does.
        fileName().setText(" ");
        fileName().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(browser.getString(R.string.warning_file_not_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());

        click("<album>");
        fileName().setText("poster.jpg");
        browser.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(new File(root, "album/poster.jpg").getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra("pathName"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void cancelButtonAndMenuReturnCanceled() {
        browser.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
        assertTrue(browser.isFinishing());

        Intent intent=new Intent().putExtra("filename", "wanted.jpg");
        browser=Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
        shadowOf(browser).clickMenuItem(FileBrowser.MENU_CANCEL);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
        assertTrue(browser.isFinishing());
    }
}
