/*
 * Inherits everything from AppEntry unchanged; the class adds no members.
 */
package air.com.technotal.shinobisaga;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry {
}
