package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Auth, a sign-in service these machines cannot reach. Its players live in
 * memory for the process. A custom token here is "custom:" followed by the uid; the game server's
 * stand-in (gameserver.GameServer) makes them for token.do.
 */
public class FirebaseAuth {
    static final String CUSTOM_TOKEN_PREFIX = "custom:";
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> players = new HashMap<>();
    /** "provider account" to the uid of the player that holds it. */
    final Map<String, String> holders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || !token.startsWith(CUSTOM_TOKEN_PREFIX)
                || token.length() == CUSTOM_TOKEN_PREFIX.length()) {
            return Task.forException(new IllegalArgumentException("The custom token is malformed"));
        }
        return signIn(player(token.substring(CUSTOM_TOKEN_PREFIX.length())));
    }

    /** Signs in as the player that holds the account, or as a new player that then holds it. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String uid = holders.get(credential.key());
        if (uid == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
            }
            uid = sb.toString();
            player(uid).linkWithCredential(credential);
        }
        return signIn(player(uid));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    private FirebaseUser player(String uid) {
        FirebaseUser user = players.get(uid);
        if (user == null) {
            user = new FirebaseUser(this, uid);
            players.put(uid, user);
        }
        return user;
    }
}
