/*
 * Shows the entries of an external-storage directory as a list and hands a chosen file path back
 * to the activity that started it. onCreate reads the optional "filter", "filename" and "path"
 * extras, wires the list and the name box, then lists the start directory. ListDirectory rebuilds
 * the list and records curDir, which list clicks use to move between directories and onOkClicked
 * joins with the typed name. The result goes back in a "pathName" extra with RESULT_OK, while the
 * cancel button and menu item return RESULT_CANCELED. Directories are shown wrapped in angle
 * brackets, which is how the click handler tells them from files.
 */
package com.evvazo.wanted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FileBrowser extends Activity {
    protected static final int MENU_CANCEL=Menu.FIRST;
    /**
     * Lowercase extensions without the dot, taken from "filter" split on semicolons; null means
     * every file is listed. For example "JPG;png" becomes {"jpg", "png"}.
     */
    private String[] fileExts=null;
    /**
     * curDir is the last directory listed successfully and stays null until a listing succeeds,
     * which onOkClicked reports as absent storage.
     */
    private File rootDir=null, curDir=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filedlg);

        final ListView listView=(ListView)findViewById(R.id.filelist);
        final EditText fileName=(EditText)findViewById(R.id.filename);
        // The editor action key in the name box hides the keyboard and then acts like the OK
        // button.
        fileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager inputMgr;
                inputMgr=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Passing null is fine because onOkClicked never reads its view argument.
                onOkClicked(null);
                return true;
            }
        });
        rootDir=Environment.getExternalStorageDirectory();
        File startDir=rootDir;

        Intent intent=getIntent();
        Bundle b=intent.getExtras();
        if (b!=null) {
            if (b.getString("filter")!=null) {
                fileExts=b.getString("filter").split(";");
                // Lowercased here because ListDirectory lowercases file names too, so matching
                // ignores case.
                for (int i=0;i<fileExts.length;i++) fileExts[i]=fileExts[i].toLowerCase();
            }
            if (b.getString("filename")!=null)
                fileName.setText(b.getString("filename"));
            if (b.getString("path")!=null) {
                File f;
                f=new File(b.getString("path"));
                // A path that does not exist falls back to rootDir.
                if (f.exists()) startDir=f;
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                String strParent, strItem;
                File myFile;
                // Built the same way as in ListDirectory, so the string comparison finds the
                // parent entry.
                strParent = "<" + getResources().getString(R.string.parent_dir) + ">";
                strItem = listView.getItemAtPosition(position).toString();
                if (strItem.compareTo(strParent) == 0)
                    ListDirectory(curDir.getParentFile());
                else if (strItem.charAt(0) == '<') {
                        // Any other bracketed entry is a directory: "<Music>" becomes "Music" and
                        // is resolved against curDir.
                        strItem = strItem.substring(1, strItem.length() - 1);
                        try { myFile = new File(curDir, strItem); }
                        catch (NullPointerException e) { Toast.makeText(FileBrowser.this, e.getMessage(), Toast.LENGTH_SHORT).show(); return; }
                        ListDirectory(myFile);
                } else fileName.setText(strItem);
            }
        });

        // The first successful listing is what sets curDir.
        ListDirectory(startDir);
        InputMethodManager inputMgr=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard and focusing the list keeps the name box from taking the initial
        // focus.
        inputMgr.hideSoftInputFromWindow(fileName.getWindowToken(), 0);
        listView.requestFocus();
    }

/////////////////////////
//       FUNCTIONS     //
/////////////////////////

    private void ListDirectory(File curDir) {
        // Entries go in a fixed order: the parent entry, then directories, then files. The
        // parameter hides the field of the same name, hence this.curDir at the end.
        ArrayList<String> myList=new ArrayList<String>();
        // The parent entry is left out at rootDir, the external storage directory, and at a
        // directory that has no parent, such as the file-system root.
        if (!curDir.equals(rootDir) && curDir.getParentFile()!=null) myList.add("<" + getResources().getString(R.string.parent_dir) + ">");

        File[] myFileList;
        try { myFileList=curDir.listFiles();
              // listFiles gives null for a non-directory or a read error; the old list, title and
              // curDir then stay unchanged.
              if (myFileList==null) return; }
        catch (SecurityException e) { Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show(); return; }

        for (int i=0;i<myFileList.length;i++)
            if (myFileList[i].isDirectory()) {
                String fName=myFileList[i].getName();
                // Directories whose names start with '.' are hidden; files are not filtered this
                // way.
                if (fName.charAt(0)!='.') myList.add("<" + fName + ">");
            }
        
        if (fileExts==null) {
            for (int i=0;i<myFileList.length;i++)
                if (!myFileList[i].isDirectory()) myList.add(myFileList[i].getName());
        } else {
            for (int i=0;i<myFileList.length;i++) {
                if (!myFileList[i].isDirectory()) {
                    String fName=myFileList[i].getName().toLowerCase();
                    // A file is added once for each extension it matches, so a name matching two
                    // filter entries appears twice.
                    for (int j=0;j<fileExts.length;j++)
                        if (fName.endsWith("." + fileExts[j])) myList.add(myFileList[i].getName());
                }
            }
        }

        ListView myListView = (ListView)findViewById(R.id.filelist);
        String[] myStrList = myList.toArray(new String[0]);
        ArrayAdapter<String> items = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, myStrList);
        myListView.setAdapter(items);
        this.setTitle(curDir.getAbsolutePath());

        // curDir changes only after a listing succeeded, so navigation and OK always use the
        // directory on screen.
        if (!curDir.equals(this.curDir)) this.curDir=curDir;
    }

/////////////////////////
//  EVENT HANDLERS     //
/////////////////////////

    public void onOkClicked(View v) {
        // Null means no directory was ever listed.
        if (curDir==null) {
            Toast.makeText(this, R.string.warning_sd_absent, Toast.LENGTH_SHORT).show();
        } else {
            EditText fileName=(EditText)findViewById(R.id.filename);
            String strName=fileName.getText().toString().trim();
            if (strName.length()==0) {
                Toast.makeText(this, R.string.warning_file_not_selected, Toast.LENGTH_SHORT).show();
            } else {
                // No existence check is made, so a new name typed by the user is returned as well.
                File myFile=new File(curDir, strName);

                Intent i=new Intent();
                Bundle b=new Bundle();
                b.putString("pathName", myFile.getAbsolutePath());
                i.putExtras(b);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    public void onCancelClicked(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_CANCEL, 0, getString(R.string.cancel)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CANCEL: {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
