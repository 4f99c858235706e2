package com.zenrano.tubacana;

/**
 * Un flux de l'onglet radio (le type du flux courant du lecteur).
 */
public class Flux {
}
