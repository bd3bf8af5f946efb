// Client-app API of the CMS stand-in: start check (filled by the update-check work).
package cms;

class ClientAppApi {

    static void register(CmsServer cms) {
    }
}
