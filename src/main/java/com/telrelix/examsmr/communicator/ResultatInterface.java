/*
 * Callbacks for displaying a candidate's result or an HTML page by URL.
 */
package com.telrelix.examsmr.communicator;

import com.telrelix.examsmr.POJO.Candidat;

public interface ResultatInterface {
    void afficherResultats(Candidat candidat);
    void afficherHtmlPaage(String url);

}
