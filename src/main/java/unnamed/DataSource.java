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
     * Retourne la grandeur de la source de données.
     */
    int getSize() throws IOException;


    /**
     * Ajoute les entêtes de la source de données dans *target*.
     */
    void applyHeaders(Hashtable target) throws IOException;


    /**
     * Retourne la dernière fois que le fichier a été modifié.
     */
    long getTimestamp();


    /**
     * Libère les ressources prises par le flux de lecture.
     */
    void close();
}
