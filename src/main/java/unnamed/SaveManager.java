/*
 * Lazily created singleton over two MIDP record stores: one holds a single user-progress record,
 * and one holds player profiles, each record starting with its UTF name and picked out through a
 * RecordNameFilter. Each load runs once on the first getter call and caches the result; a missing
 * or unreadable record leaves a fresh empty profile cached. Saves overwrite the single matching
 * record, add one if none exists, and delete surplus duplicates, opening and closing the store on
 * every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveManager
{

    private SaveManager()
    {
        recordFilter = new RecordNameFilter();
    }

    public static SaveManager getInstance()
    {
        if(instance == null)
            instance = new SaveManager();
        return instance;
    }

    /**
     * The cache is not keyed by name: after the first load, any s returns the same profile.
     */
    public final PlayerProfile getSaveData(String s)
    {
        if(loadedData == null)
            loadSaveData(s);
        return loadedData;
    }

    public final UserProfile getProgress()
    {
        if(saveData == null)
            loadProgress();
        return saveData;
    }

    /**
     * Always replaces saveData with a new profile first, so a failed read still leaves an empty
     * one cached.
     */
    private boolean loadProgress()
    {
        byte bytes[] = new byte[0];
        saveData = new UserProfile();
        try
        {
            RecordEnumeration recordenumeration;
            // Opens or creates the store as writable with any-access mode; the enumeration is not
            // kept updated, so the deletions below do not change it.
            switch((recordenumeration = (store = RecordStore.openRecordStore("CHOPUPUSER", true, 1, true)).enumerateRecords(null, null, false)).numRecords())
            {
            // One record: reading it moves the enumeration past it, so the delete loop below
            // removes nothing.
            case 1: // '\001'
                bytes = recordenumeration.nextRecord();
                break;

            case 0: // '\0'
                store.closeRecordStore();
                return false;

            // Several records: the enumeration is rewound so the loop deletes all of them, and
            // bytes stays empty.
            default:
                recordenumeration.reset();
                break;
            }
            while(recordenumeration.hasNextElement()) 
            {
                int i = recordenumeration.nextRecordId();
                store.deleteRecord(i);
            }
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            // UserProfile.load reads the record directly; no name prefix is skipped here.
            saveData.load(datainputstream);
            store.closeRecordStore();
            datainputstream.close();
            bytearrayinputstream.close();
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
        catch(Throwable throwable)
        {
            return false;
        }
    }

    /**
     * Static and independent of the singleton; a null profile writes nothing, and failures are
     * swallowed silently.
     */
    public static void saveProgress(UserProfile userprofile)
    {
        byte bytes[];
        int i;
        if(userprofile == null)
            return;
        try
        {
            store = RecordStore.openRecordStore("CHOPUPUSER", true, 1, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            userprofile.save(dataoutputstream);
            bytes = bytearrayoutputstream.toByteArray();
            RecordEnumeration recordenumeration;
            // One record is overwritten, none adds one, and duplicates are all deleted and replaced
            // by one.
            switch((recordenumeration = store.enumerateRecords(null, null, false)).numRecords())
            {
            case 1: // '\001'
                i = recordenumeration.nextRecordId();
                store.setRecord(i, bytes, 0, bytes.length);
                break;

            case 0: // '\0'
                store.addRecord(bytes, 0, bytes.length);
                break;

            default:
                // Rewinding makes the loop below delete every old record; the record just added is
                // not in this enumeration, so it survives.
                recordenumeration.reset();
                store.addRecord(bytes, 0, bytes.length);
                break;
            }
            while(recordenumeration.hasNextElement()) 
            {
                i = recordenumeration.nextRecordId();
                store.deleteRecord(i);
            }
            store.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Reads the record whose name matches s; the UTF name prefix written by saveSaveData is
     * skipped before PlayerProfile.read.
     */
    private boolean loadSaveData(String s)
    {
        byte bytes[] = new byte[0];
        loadedData = new PlayerProfile();
        try
        {
            RecordEnumeration recordenumeration;
            store = RecordStore.openRecordStore("CHOPUP", true, 1, true);
            // The shared filter is reused on each call, so its name must be set before
            // enumerating.
            recordFilter.setRecordName(s);
            switch((recordenumeration = store.enumerateRecords(recordFilter, null, false)).numRecords())
            {
            case 1: // '\001'
                bytes = recordenumeration.nextRecord();
                break;

            case 0: // '\0'
                store.closeRecordStore();
                return false;

            default:
                recordenumeration.reset();
                break;
            }
            while(recordenumeration.hasNextElement()) 
            {
                int i = recordenumeration.nextRecordId();
                store.deleteRecord(i);
            }
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            datainputstream.readUTF();
            loadedData.read(datainputstream);
            store.closeRecordStore();
            datainputstream.close();
            bytearrayinputstream.close();
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
        catch(Throwable throwable)
        {
            return false;
        }
    }

    /**
     * Caches the profile and stamps it with the current time before writing, so the cache is
     * updated even if the write fails.
     */
    public final void saveSaveData(PlayerProfile playerprofile)
    {
        byte bytes[];
        int i;
        if(playerprofile == null)
            return;
        loadedData = playerprofile;
        playerprofile.setTimeStamp(System.currentTimeMillis());
        try
        {
            store = RecordStore.openRecordStore("CHOPUP", true, 1, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // The app id goes first so the filter and loadSaveData can match it and skip it.
            dataoutputstream.writeUTF(playerprofile.getAppId());
            playerprofile.write(dataoutputstream);
            bytes = bytearrayoutputstream.toByteArray();
            recordFilter.setRecordName(playerprofile.getAppId());
            RecordEnumeration recordenumeration;
            // Same overwrite, add or replace-duplicates rules as saveProgress, limited to records
            // with this app id.
            switch((recordenumeration = store.enumerateRecords(recordFilter, null, false)).numRecords())
            {
            case 1: // '\001'
                i = recordenumeration.nextRecordId();
                store.setRecord(i, bytes, 0, bytes.length);
                break;

            case 0: // '\0'
                store.addRecord(bytes, 0, bytes.length);
                break;

            default:
                recordenumeration.reset();
                store.addRecord(bytes, 0, bytes.length);
                break;
            }
            while(recordenumeration.hasNextElement()) 
            {
                i = recordenumeration.nextRecordId();
                store.deleteRecord(i);
            }
            store.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Static, so the last opened store is shared by the static saveProgress and the instance
     * methods.
     */
    private static RecordStore store;
    private UserProfile saveData;
    private PlayerProfile loadedData;
    private static SaveManager instance;
    private final RecordNameFilter recordFilter;
}
