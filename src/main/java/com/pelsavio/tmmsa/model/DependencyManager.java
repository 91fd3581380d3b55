/*
 * Loads named groups of package names from an XML file into a static list and answers lookups by
 * group name through a lazily created single instance. getDependencies finds nothing until
 * loadDependencies has run. Each load clears the list first, so the list holds only the last
 * parsed file, and a failure partway leaves it empty or partly filled.
 */
package com.pelsavio.tmmsa.model;

import android.util.Log;

import com.pelsavio.tmmsa.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DependencyManager {

    private static DependencyManager instance = null;

    /**
     * Static, and filled only by loadDependencies.
     */
    private static ArrayList<Dependency> dependencies = new ArrayList<Dependency>();

    private DependencyManager() {

    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each constructing an instance.
     */
    public static DependencyManager getInstance() {

        if (instance == null) {
            synchronized (DependencyManager.class) {
                if (instance == null) {
                    instance = new DependencyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored app list of the first group whose name matches, not a copy, or null when
     * no group matches or nothing has been loaded.
     */
    public ArrayList<String> getDependencies(String dependencyName) {

        for (Dependency d : dependencies) {
            if (d.name.equals(dependencyName))
                return d.apps;
        }

        return null;
    }

    public void loadDependencies(File xmlFile) {

        dependencies.clear();
        try {
            DocumentBuilder builder = XmlUtils.newDocumentBuilder();
            Document doc = builder.parse(xmlFile);
            Element root = doc.getDocumentElement();
            // getElementsByTagName finds Dependency elements at any depth under the root, in
            // document order.
            NodeList dependencyNodes = root
                    .getElementsByTagName("Dependency");
            for (int i = 0; i < dependencyNodes.getLength(); i++) {
                Dependency dependency = new Dependency();
                Node dependencyNode = dependencyNodes.item(i);
                NodeList dependencyNodeChilds = dependencyNode
                        .getChildNodes();

                ArrayList<String> tempDependentApps = new ArrayList<String>();

                // Only direct children named name or app count, and each one's first child
                // supplies the text; for example a Dependency with name g and apps a and b becomes
                // group g with the list [a, b], and a later name element replaces an earlier one.
                for (int j = 0; j < dependencyNodeChilds.getLength(); j++) {
                    Node dependentNode = dependencyNodeChilds.item(j);
                    String nodeName = dependentNode.getNodeName();
                    if (nodeName.equals("name"))
                        dependency.setName(dependentNode.getFirstChild()
                                .getNodeValue());
                    if (nodeName.equals("app"))
                        tempDependentApps.add(dependentNode.getFirstChild()
                                .getNodeValue());
                } // end for j

                dependency.setApps(tempDependentApps);
                dependencies.add(dependency);
            }

            Log.d("AppDependenceManager", "buildDependency: " + dependencies);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A group with no name child keeps name null, and apps is set to a list even when it has no
     * app children.
     */
    class Dependency {

        public String name = null;
        public ArrayList<String> apps = null;

        public void setName(String name) {
            this.name = name;
        }

        public void setApps(ArrayList<String> apps) {
            this.apps = apps;
        }

    }

}
