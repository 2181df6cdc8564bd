// Stand-in for the Myket billing client's Purchase. The app only passes it on and stores it (Gson);
// the stand-in never creates one.
package ir.myket.billingclient.util;

public class Purchase {
}
