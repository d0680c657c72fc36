/*
 * Callbacks the host activity implements so fragments can pass it results, list requests, dialog
 * replies and search types.
 */
package com.telrelix.examsmr.communicator;

import com.telrelix.examsmr.POJO.Candidat;

public interface Communicator {

   void  recupererResultat(Candidat candidat);
   void  afficherTousLesCandidats();
   void  returnedDialogMsg(String msg);
   void afficherCandidatHtml(String url);
   void rechercheCNC(String type);
}
