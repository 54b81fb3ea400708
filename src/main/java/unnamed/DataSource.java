package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Stocke le contenu de données à récupérer.
 */
public interface DataSource {
    /**
     * Retourne un flux de lecture pour le flux de données spécifié.
     */
    InputStream openStream() throws IOException;


    /**
     * Retourne le code de réponse HTTP.
     */
    int getResponseCode() throws IOException;


    /**
     * Ajoute les entêtes de la source de données dans *target*.
     */
    void applyHeaders(Hashtable target) throws IOException;


    /**
     * Retourne la longueur du contenu, ou au plus 0 si elle est inconnue.
     */
    long getContentLength();


    /**
     * Libère les ressources prises par le flux de lecture.
     */
    void close();
}
