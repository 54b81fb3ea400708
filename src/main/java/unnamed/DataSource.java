package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Stocke le contenu de données à récupérer.
 */
public interface DataSource {
    /**
     * Retourne un flux de lecture pour le flux de données spécifié.
     */
    InputStream openStream();


    /**
     * Retourne la grandeur de la source de données.
     */
    int getSize();


    /**
     * Ajoute les entêtes de la source de données dans *target*.
     */
    void applyHeaders(Hashtable target);


    /**
     * Retourne la dernière fois que le fichier a été modifié.
     */
    long getTimestamp();


    /**
     * Libère les ressources prises par le flux de lecture.
     */
    void close();
}
