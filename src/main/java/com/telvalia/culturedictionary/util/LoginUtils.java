/*
 * Stores the logged-in user, the push preference and a guide-seen marker in the SQLite database
 * "CultureDictionary.db" through FinalDb. The user and push tables are kept to one row by deleting
 * all rows before saving, and every read uses the first row. Login state is simply whether a user
 * row exists.
 */
package com.telvalia.culturedictionary.util;

import android.content.Context;

import com.cd.libs.afinal.FinalDb;
import com.telvalia.culturedictionary.bean.Guidebeandb;
import com.telvalia.culturedictionary.bean.PushDB;
import com.telvalia.culturedictionary.bean.Userdatadb;

import java.util.List;

public class LoginUtils {
    private FinalDb fb;
    private Context context;

    public LoginUtils(Context context) {
        this.context = context;
        fb = FinalDb.create(context, "CultureDictionary.db");
    }

    public FinalDb getFinalDb() {
        return fb;
    }

    /**
     * Keeps the stored token: when a user exists, its token is copied into the new user before the
     * old rows are deleted.
     */
    public void save(Userdatadb user) {
        List<Userdatadb> ubs = fb.findAll(Userdatadb.class);
        if (isLogin()) {
            user.setToken(getToken());
        }
        if (ubs != null && ubs.size() > 0) {
            fb.deleteAll(Userdatadb.class);
        }
        fb.save(user);
    }

    public String getToken() {
        List<Userdatadb> ubs = fb.findAll(Userdatadb.class);
        if (ubs != null && ubs.size() > 0) {
            return ubs.get(0).getToken();
        }
        // Falls back to the literal "1" when no user row exists.
        return "1";
    }

    public void logout() {
        fb.deleteAll(Userdatadb.class);
    }

    public void update(Userdatadb user) {
        List<Userdatadb> ubs = fb.findAll(Userdatadb.class);
        if (ubs != null && ubs.size() > 0) {
            // Reusing the first row's id makes fb.update overwrite that row; with no row the user
            // is inserted instead.
            int id = ubs.get(0).getId();
            user.setId(id);
            fb.update(user);
        } else {
            fb.save(user);
        }
    }

    public boolean isLogin() {
        List<Userdatadb> ubs = fb.findAll(Userdatadb.class);
        if (ubs != null && ubs.size() > 0) {
            return true;
        }
        return false;
    }

    public Userdatadb getUser() {
        List<Userdatadb> ubs = fb.findAll(Userdatadb.class);
        if (ubs != null && ubs.size() > 0) {
            return ubs.get(0);
        }
        return null;
    }

    public List<PushDB> getPushDB() {
        List<PushDB> ubs = fb.findAll(PushDB.class);
        if (ubs == null || ubs.size() <= 0) {
            // An empty table yields null rather than an empty list.
            ubs = null;
        }
        return ubs;
    }

    public void savePush(PushDB pushDB) {
        List<PushDB> ubs = fb.findAll(PushDB.class);
        if (ubs != null && ubs.size() > 0) {
            fb.deleteAll(PushDB.class);
        }
        fb.save(pushDB);
    }

    public boolean isPush() {
        boolean push = false;
        List<PushDB> db = fb.findAll(PushDB.class);
        if (db != null && db.size() > 0) {
            // With no stored row, push defaults to false.
            push = db.get(0).isPush();
        }
        return push;
    }


    public boolean getGuidedb() {
        List<Guidebeandb> ubs = fb.findAll(Guidebeandb.class);
        // True once any guide row exists; saveGuide appends without clearing, so rows can
        // accumulate.
        if (ubs != null && ubs.size() > 0) {
            return true;
        }
        return false;
    }

    public void saveGuide(Guidebeandb guidebeandb) {
        fb.save(guidebeandb);

    }


}
